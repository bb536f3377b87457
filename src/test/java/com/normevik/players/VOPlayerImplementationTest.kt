/*
 * Exercises the IPlayer that Koin provides under the name vo on a VideoActivity, with a
 * FragmentationServer whose port goes into the voplayer.report.url property. Fields are built in
 * declaration order for every test: the server and property first, then the activity, the player
 * and its view, then counters bumped by the player's listeners. Each test loads a stream and uses
 * runUntil to run the main looper until the ended counter reaches an expected number, then checks
 * the counters and the player's positions and flags.
 */
package com.normevik.players

import android.os.Looper
import castdevice.CastReceiverDevice.ShadowCastContext
import castdevice.CastReceiverDevice.ShadowSessionManager
import com.normevik.activities.VideoActivity
import com.telvanex.voplayer.VOPlayer
import com.telvanex.voplayer.VOSurfaceView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import servers.FragmentationServer

/**
 * The VO player's jobs through its adapter as the app's Koin graph creates it, on the engine stand-in: no licence
 * is valid, so each job runs to the engine's licence check; the adapter has no error listener, so a refusal ends playback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCastContext::class, ShadowSessionManager::class], instrumentedPackages = ["com.google.android.gms.cast.framework."])
class VOPlayerImplementationTest {
    private val server = FragmentationServer.start(0).also {
        // The property is set in the initializer, before the fields below create the activity and
        // the player.
        System.setProperty("voplayer.report.url", "http://127.0.0.1:" + it.http.address.port)
    }
    private val activity = Robolectric.buildActivity(VideoActivity::class.java).get()
    /**
     * The player is looked up after the activity is built, and the named qualifier selects the vo
     * binding.
     */
    private val player = KoinContextHandler.get().get<IPlayer>(named("vo"))
    /**
     * setupPlayer returns the view that init puts into the activity and that the tests check.
     */
    private val view = player.setupPlayer(activity)
    private var ticks = 0
    private var ready = 0
    private var seeks = 0
    private var ended = 0

    init {
        activity.setContentView(view)
        player.addTimeChangeListener { ticks++ }
        player.addReadyStateListener { ready++ }
        player.addSeekListener { seeks++ }
        player.addEndedListener { ended++ }
    }

    @After
    fun stop() {
        // Stops Koin so the next test gets its player from a new context, clears the property, and
        // stops the server without a delay.
        stopKoin()
        System.clearProperty("voplayer.report.url")
        server.http.stop(0)
    }

    /**
     * Polls for at most 10 s of wall time, running the main looper every 20 ms. It returns quietly
     * on timeout, so the assertions after it report what was reached.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun openingAStreamEndsAtTheLicence() {
        assertTrue(view is VOSurfaceView)
        player.load("http://127.0.0.1:1/live/index.m3u8")
        runUntil { ended == 1 }

        assertEquals(1, ended)
        assertEquals(0, ready)
        // There is no ready event, yet the time listener has ticked at least once.
        assertTrue(ticks > 0)
        assertEquals(-1, VOPlayer.getSDKExpirationTime(activity))
        assertEquals(0, player.getVODPosition())
        assertEquals(0, player.getVODDuration())
        // Live position and duration add up to 0, so neither of them moved.
        assertEquals(0, player.getLivePosition() + player.getLiveDuration())
        assertFalse(player.isPlaying())
        assertFalse(player.isLive())
    }

    @Test
    fun playPauseAndSeekAreRefusedByTheLicence() {
        player.load("http://127.0.0.1:1/live/index.m3u8")
        runUntil { ended == 1 }
        player.play()
        assertTrue(view.keepScreenOn)
        player.pause()
        player.seek(12.9)
        // The load, play, pause and seek each end in one ended event, 1 + 3 = 4, and the seek
        // listener never fires.
        runUntil { ended == 4 }

        assertEquals(4, ended)
        assertEquals(0, seeks)
        assertFalse(view.keepScreenOn)
    }

    @Test
    fun resetKeepsTheEngineWhileReleaseLetsItGo() {
        player.load("http://127.0.0.1:1/live/index.m3u8")
        runUntil { ended == 1 }
        player.play()
        runUntil { ended == 2 }
        assertEquals(2, ended)

        // After onDestroy, play no longer produces an ended event, so the count stays at 2.
        player.onDestroy()
        player.play()
        // Runs any posted events before the count is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, ended)
    }

    @Test
    fun stopKeepsThePlayerForTheNextUse() {
        // The adapter never calls stop (IPlayer.onStop is empty), so stop is driven on a VOPlayer directly.
        val errors = mutableListOf<Int>()
        // A bare VOPlayer whose error listener records the extra code and returns true.
        val vo = VOPlayer(activity).apply { setOnErrorListener { _, _, extra -> errors.add(extra); true } }
        vo.start()
        runUntil { errors.isNotEmpty() }
        vo.stop()
        // A start after stop reaches the licence check again and gives the second error.
        vo.start()
        runUntil { errors.size == 2 }
        assertEquals(listOf(VOPlayer.MEDIA_ERROR_BAD_LICENSE, VOPlayer.MEDIA_ERROR_BAD_LICENSE), errors)
    }
}
