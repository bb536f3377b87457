package com.telvanex.voplayer

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import servers.FragmentationServer

/**
 * The VO player's jobs as the app's adapter (VOPlayerImplementation) drives them, on the engine stand-in:
 * no licence is valid, so each job runs to the engine's licence check and reports what the player reports there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VOPlayerJobsTest {
    private val server = FragmentationServer.start(0)
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val view = VOSurfaceView(activity)
    private val player: VOPlayer
    private val errors = mutableListOf<Pair<Int, Int>>()
    private val information = mutableListOf<Pair<Int, Int>>()
    private var prepared = 0
    private var ended = 0
    private var seeks = 0

    init {
        System.setProperty("voplayer.report.url", "http://127.0.0.1:" + server.http.address.port)
        activity.setContentView(view)
        // setupPlayer, then the adapter's listeners (the error listener is the test's own)
        player = VOPlayer(activity)
        player.setVideoView(view)
        player.setOnInformationListener { _, what, extra, _ -> information.add(what to extra); true }
        player.setOnPreparedListener { prepared++ }
        player.setOnSeekCompleteListener { seeks++ }
        player.setOnCompletionListener { ended++ }
        player.setOnErrorListener { _, what, extra -> errors.add(what to extra); false }
    }

    @After
    fun stop() {
        System.clearProperty("voplayer.report.url")
        server.http.stop(0)
    }

    private fun load(url: String) {
        player.reset()
        player.setVideoView(view)
        player.setScreenOnWhilePlaying(true)
        player.setDataSource(activity.applicationContext, Uri.parse(url))
        player.setVideoView(view)
        player.prepareAsync()
    }

    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private val licenceRefused = 1 to VOPlayer.MEDIA_ERROR_BAD_LICENSE

    @Test
    fun openingAStreamEndsAtTheLicence() {
        load("http://127.0.0.1:1/live/index.m3u8")
        runUntil { errors.isNotEmpty() }

        assertEquals(listOf(licenceRefused), errors)
        assertEquals(0, prepared)
        assertEquals(1, ended)
        assertTrue(information.contains(6000 to 6001))
        assertEquals(-1, VOPlayer.getSDKExpirationTime(activity))
        assertEquals(0, player.currentPosition)
        assertEquals(0, player.duration)
        assertFalse(player.isPlaying)
    }

    @Test
    fun playPauseAndSeekAreRefusedByTheLicence() {
        player.setScreenOnWhilePlaying(true)
        player.start()
        assertTrue(view.keepScreenOn)
        player.pause()
        player.seekTo(12)
        runUntil { errors.size == 3 }

        assertEquals(listOf(licenceRefused, licenceRefused, licenceRefused), errors)
        assertEquals(0, seeks)
        assertFalse(view.keepScreenOn)
    }

    @Test
    fun resetKeepsTheEngineWhileStopAndReleaseLetItGo() {
        player.reset()
        player.start()
        runUntil { errors.isNotEmpty() }
        assertEquals(listOf(licenceRefused), errors)

        player.stop()
        player.start()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, errors.size)

        player.reset()
        player.release()
        player.start()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, errors.size)
    }
}
