/*
 * Drives VOPlayer against a fake cast receiver (CastReceiverDevice with shadowed CastContext,
 * SessionManager and GoogleApiAvailability) and checks what reaches the receiver's
 * RemoteMediaClient. A local FragmentationServer takes the player's reports through the
 * voplayer.report.url system property, which is set in the field initializer and cleared in
 * @After. The test connects a receiver and waits for the player's error. It then plays, seeks and
 * pauses while reading the receiver's state, and finally switches content and records the sequence
 * of statuses the receiver reports.
 */
package com.telvanex.voplayer

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import castdevice.CastReceiverDevice
import castdevice.CastReceiverDevice.ShadowCastContext
import castdevice.CastReceiverDevice.ShadowGoogleApiAvailability
import castdevice.CastReceiverDevice.ShadowSessionManager
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import servers.FragmentationServer
import java.time.Duration

/** Cast playback through CastPlaybackController: with a receiver connected, play loads the stream there (job: cast); other content stops the receiver's item first. */
@RunWith(CastReceiverDevice.Runner::class)
@Config(application = Application::class, shadows = [ShadowCastContext::class, ShadowSessionManager::class, ShadowGoogleApiAvailability::class],
    instrumentedPackages = ["com.google.android.gms.cast.framework.", "com.google.android.gms.common.GoogleApiAvailability"])
class CastPlaybackTest {
    /**
     * As a field initializer this runs before each test body, so the property is already in place
     * when the player is created.
     */
    private val reports = FragmentationServer.start(0).also {
        System.setProperty("voplayer.report.url", "http://127.0.0.1:" + it.http.address.port)
    }

    /**
     * Disconnecting the fake receiver leaves no session for the next test, and clearing the
     * property stops later players from reporting to a server that is gone.
     */
    @After
    fun stop() {
        CastReceiverDevice.disconnect()
        System.clearProperty("voplayer.report.url")
        reports.http.stop(0)
    }

    @Test
    fun connectingReopensLocallyUpToTheLicenceAndPlayLoadsTheStreamOnTheReceiver() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val player = VOPlayer(activity)
        val errors = mutableListOf<Int>()
        player.setOnErrorListener { _, _, extra -> errors.add(extra); true }
        player.setCastContext(CastContext.getSharedInstance(activity))
        player.setDataSource(activity, Uri.parse("http://127.0.0.1:1/live/index.m3u8"))

        CastReceiverDevice.connect()
        val end = System.currentTimeMillis() + 10_000
        // Each pass runs the main looper's queued work and then sleeps 20 ms so other threads can
        // progress; the loop stops at the first error or after ten seconds.
        while (errors.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Exactly one error is expected, the bad-licence code, and nothing has been loaded on the
        // receiver yet, because loading waits for start().
        assertEquals(listOf(VOPlayer.MEDIA_ERROR_BAD_LICENSE), errors)
        assertTrue(player.isCasting && CastReceiverDevice.loaded.isEmpty())

        player.start()
        val media = CastReceiverDevice.loaded.single()
        assertEquals("http://127.0.0.1:1/live/index.m3u8", media.contentId)
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, media.streamType)
        assertEquals("application/x-mpegurl", media.contentType)
        // With autoplay false the item arrives paused, which is why receiver.play() is called
        // explicitly further down.
        assertEquals(false, CastReceiverDevice.loadOptions.single().autoplay)

        // loaded at the default position, the live item starts at the edge of the receiver's window
        val receiver = CastContext.getSharedInstance(activity).sessionManager.currentCastSession!!.remoteMediaClient!!
        assertEquals(listOf(0L, 0L, 0L), listOf(receiver.approximateLiveSeekableRangeStart, receiver.approximateStreamPosition,
            receiver.approximateLiveSeekableRangeEnd))
        // the receiver's live window grows on the clock; seek and pause reach it, and the position reads while casting
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        player.seekTo(5_000)
        assertEquals(5_000, receiver.approximateStreamPosition)
        receiver.play()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        player.pause()
        val at = receiver.approximateStreamPosition
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Worked numbers: 5 000 ms from the seek plus about 3 s of playing gives at least 8 000,
        // and the position must not move during the 3 paused seconds that follow.
        assertTrue(receiver.isPaused && at >= 8_000 && at == receiver.approximateStreamPosition)
        // the engine never opened, so it has no seekable range to place the receiver's live position in
        assertEquals(0, player.currentPosition)

        // other content stops the receiver's item (it goes idle, cancelled) before it is loaded
        val states = mutableListOf<Int>()
        receiver.registerCallback(object : RemoteMediaClient.Callback() {
            override fun onStatusUpdated() {
                states += receiver.playerState
            }
        })
        player.setDataSource(activity, Uri.parse("http://127.0.0.1:1/live/other.m3u8"))
        player.start()
        shadowOf(Looper.getMainLooper()).idle()
        // After the IDLE of the stopped item, the new item reports PAUSED, matching the
        // autoplay-false load seen above.
        assertEquals(listOf(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.PLAYER_STATE_PAUSED), states)
        assertEquals("http://127.0.0.1:1/live/other.m3u8", receiver.mediaInfo!!.contentId)
    }
}
