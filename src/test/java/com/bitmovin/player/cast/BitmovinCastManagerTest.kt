/*
 * Exercises BitmovinCastManager with shadows of CastContext and SessionManager that route sessions
 * to CastReceiverDevice. setUp initialises the singleton with an application id and the message
 * namespace, fetches it and hands it a FragmentActivity. The tests connect directly, through the
 * media route chooser, and while a player streams HLS from BackendServer. The last test checks
 * that buffer levels come from the receiver's media status during a session and from the local
 * player after it.
 */
package com.bitmovin.player.cast

import android.app.Application
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.mediarouter.media.MediaRouter
import backend.BackendServer
import com.bitmovin.player.BitmovinPlayerView
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.HLSSource
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferType
import castdevice.CastReceiverDevice
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** Casting through the Cast framework to the stand-in receiver (jobs: initialise, dialog, messages, state, cast buffer levels). */
@RunWith(CastReceiverDevice.Runner::class)
@Config(
    application = Application::class,
    shadows = [CastReceiverDevice.ShadowCastContext::class, CastReceiverDevice.ShadowSessionManager::class],
    instrumentedPackages = ["com.google.android.gms.cast.framework"],
)
class BitmovinCastManagerTest {
    /**
     * Custom message namespace; CastReceiverDevice records each received message as this
     * namespace, a bar and the text.
     */
    private val namespace = "urn:x-cast:test"
    private lateinit var activity: FragmentActivity
    private lateinit var manager: BitmovinCastManager

    @Before
    fun setUp() {
        // initialize runs before getInstance in every test, with the application id and the
        // namespace all messages travel on.
        BitmovinCastManager.initialize("APP1", namespace)
        manager = BitmovinCastManager.getInstance()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The activity's fragment manager is where the chooser dialog is later looked up.
        manager.updateContext(activity)
    }

    @Test
    fun connectsExchangesMessagesAndDisconnects() {
        val got = mutableListOf<String>()
        manager.addMessageReceivedCallback(Cast.MessageReceivedCallback { _: CastDevice?, _: String?, message: String -> got.add(message) })
        assertTrue(manager.isCastAvailable)
        // Cast is available but there is no session yet, so sendMessage returns false.
        assertFalse(manager.sendMessage("before"))

        CastReceiverDevice.connect()
        assertTrue(manager.isConnected)
        assertTrue(manager.sendMessage("hello"))
        // One sent message yields one recorded entry, prefixed with the namespace.
        assertEquals(listOf("$namespace|hello"), CastReceiverDevice.received)
        // A message from the receiver on the same namespace reaches the registered callback with
        // its text unchanged.
        assertTrue(CastReceiverDevice.send(namespace, "state"))
        assertEquals(listOf("state"), got)

        manager.disconnect()
        assertFalse(manager.isConnected)
        // Once disconnected, sending fails again.
        assertFalse(manager.sendMessage("after"))
    }

    @Test
    fun showsTheDeviceChooserOnce() {
        assertTrue(manager.showDialog())
        ShadowLooper.idleMainLooper()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("MediaRouteChooserDialogFragment"))
        // A second showDialog while the chooser is still showing returns false.
        assertFalse(manager.showDialog())
    }

    @Test
    fun playerReadsTheReceiversBufferLevelsWhileCasting() {
        // Every URL is built from server.baseUrl(), so the port chosen at start never appears in
        // the test.
        val server = BackendServer.start(0)
        val player = BitmovinPlayerView(activity, PlayerConfiguration()).player
        val video = { player.buffer.getLevel(BufferType.FORWARD_DURATION, MediaType.VIDEO) }
        try {
            player.load(SourceConfiguration().apply { addSourceItem(SourceItem(HLSSource(server.baseUrl() + "/streams/blue/index.m3u8"))) })
            val end = System.currentTimeMillis() + 10_000
            // Idles the main looper in 10 ms steps until some video is buffered locally, for at
            // most 10 s of wall time.
            while (video().level <= 0.0 && System.currentTimeMillis() < end) {
                shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(10))
                Thread.sleep(5)
            }
            // The local target level is the default forward duration of 50 s.
            assertEquals(50.0, video().targetLevel, 0.0)

            // the receiver is picked in the device chooser, and an item loaded and played on it
            manager.showDialog()
            shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(1))
            val chooser = (activity.supportFragmentManager.findFragmentByTag("MediaRouteChooserDialogFragment") as DialogFragment).dialog!!
            val list = chooser.findViewById<ListView>(androidx.mediarouter.R.id.mr_chooser_list)
            // The route is picked by its name among the chooser's items, and clicking that row
            // connects a session.
            val at = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MediaRouter.RouteInfo).name == "Living Room TV" }
            list.performItemClick(list.getChildAt(at), at, list.adapter.getItemId(at))
            assertTrue(manager.isConnected)
            val client = CastContext.getSharedInstance(activity).sessionManager.currentCastSession!!.remoteMediaClient!!
            // A 60 s buffered movie is loaded on the receiver without autoplay.
            client.load(MediaLoadRequestData.Builder().setAutoplay(false).setMediaInfo(MediaInfo.Builder(server.baseUrl() + "/movie.mp4")
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setStreamDuration(60_000).build()).build())
            ShadowLooper.idleMainLooper()
            // At position 0 the remote level is the whole 60 s, and while casting the target level
            // reads -1.
            assertEquals(60.0, video().level, 0.01)
            assertEquals(-1.0, video().targetLevel, 0.0)
            client.play()
            shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(5))
            // After 5 s of play the forward level is about 60 - 5 = 55 s, and audio reports it as
            // video does.
            assertEquals(55.0, player.buffer.getLevel(BufferType.FORWARD_DURATION, MediaType.AUDIO).level, 1.0)
            client.seek(MediaSeekOptions.Builder().setPosition(50_000).setResumeState(MediaSeekOptions.RESUME_STATE_PAUSE).build())
            ShadowLooper.idleMainLooper()
            // Seeking to 50 s leaves 60 - 50 = 10 s ahead, which videoBufferLength also reports.
            assertEquals(10.0, player.videoBufferLength, 0.01)
            // messages without a player state leave the levels as they are
            assertTrue(CastReceiverDevice.send(namespace, "{\"type\":\"playbackerror\"}") && CastReceiverDevice.send(namespace, "state"))
            assertEquals(10.0, player.videoBufferLength, 0.01)

            // after the session the local buffer answers again
            manager.disconnect()
            // After disconnect the level comes from the local player again and is checked only as
            // a range above 0 up to 6 s, with the target back at 50.
            assertTrue(video().level > 0.0 && video().level <= 6.0)
            assertEquals(50.0, video().targetLevel, 0.0)
        } finally {
            // The cleanup sits in finally, so the player and the server are released even when an
            // assertion fails.
            player.destroy()
            server.stop()
        }
    }
}
