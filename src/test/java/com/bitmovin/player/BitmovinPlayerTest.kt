package com.bitmovin.player

import android.app.Application
import android.os.Looper
import backend.BackendServer
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.PlayingEvent
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.data.SeekEvent
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.listener.OnErrorListener
import com.bitmovin.player.api.event.listener.OnPausedListener
import com.bitmovin.player.api.event.listener.OnPlayListener
import com.bitmovin.player.api.event.listener.OnPlayingListener
import com.bitmovin.player.api.event.listener.OnReadyListener
import com.bitmovin.player.api.event.listener.OnSeekListener
import com.bitmovin.player.api.event.listener.OnSeekedListener
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener
import com.bitmovin.player.api.event.listener.OnTimeChangedListener
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.HLSSource
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.model.buffer.BufferType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The player as the app creates it (BitmovinPlayerView), driven through BitmovinPlayer on the backend stand-in's HLS stream. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BitmovinPlayerTest {
    private val server = BackendServer.start(0)
    private val view = BitmovinPlayerView(RuntimeEnvironment.getApplication(), PlayerConfiguration())
    private val player = view.player
    private val events = mutableListOf<String>()
    private val times = mutableListOf<Double>()

    init {
        player.addEventListener(OnSourceLoadedListener { _: SourceLoadedEvent? -> events += "loaded" })
        player.addEventListener(OnReadyListener { _: ReadyEvent? -> events += "ready" })
        player.addEventListener(OnPlayListener { _: PlayEvent? -> events += "play" })
        player.addEventListener(OnPlayingListener { _: PlayingEvent? -> events += "playing" })
        player.addEventListener(OnPausedListener { _: PausedEvent? -> events += "paused" })
        player.addEventListener(OnSeekListener { _: SeekEvent? -> events += "seek" })
        player.addEventListener(OnSeekedListener { _: SeekedEvent? -> events += "seeked" })
        player.addEventListener(OnSourceUnloadedListener { _: SourceUnloadedEvent? -> events += "unloaded" })
        player.addEventListener(OnErrorListener { e: ErrorEvent? -> events += "error ${e!!.code}" })
        player.addEventListener(OnTimeChangedListener { _: TimeChangedEvent? -> times += player.currentTime })
    }

    @After
    fun stop() {
        player.destroy()
        server.stop()
    }

    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }

    private fun load(path: String) = player.load(SourceConfiguration().apply { addSourceItem(SourceItem(HLSSource(server.baseUrl() + path))) })

    @Test
    fun loadPlayPauseSeekUnloadReachListeners() {
        load("/streams/blue/index.m3u8")
        runUntil { "ready" in events }
        assertEquals(6.0, player.duration, 0.1)
        assertFalse(player.isLive)
        assertTrue(player.isPaused)
        player.play()
        runUntil { times.size >= 3 && times.last() > times.first() }
        assertTrue(player.isPlaying)
        assertTrue(times.last() > times.first())
        player.pause()
        player.seek(4.0)
        runUntil { "seeked" in events }
        assertEquals(4.0, player.currentTime, 0.1)
        assertTrue(player.isPaused)
        player.unload()

        assertEquals(listOf("loaded", "ready", "play", "playing", "paused", "seek", "seeked", "unloaded"),
                events.distinct())
    }

    @Test
    fun muteVolumeAndSpeed() {
        load("/streams/blue/index.m3u8")
        runUntil { "ready" in events }
        player.setVolume(40)
        player.mute()
        assertTrue(player.isMuted)
        assertEquals(40, player.volume)
        player.unmute()
        assertFalse(player.isMuted)
        player.playbackSpeed = 1.5f
        assertEquals(1.5f, player.playbackSpeed, 0f)
    }

    @Test
    fun bufferStopsAtTargetSetThroughGetBuffer() {
        player.buffer.setTargetLevel(BufferType.FORWARD_DURATION, 2.0)
        load("/streams/blue/index.m3u8")
        runUntil { "ready" in events }
        val start = System.currentTimeMillis()
        runUntil { System.currentTimeMillis() - start > 1500 }
        assertEquals(2.0, player.videoBufferLength, 0.05)
    }

    @Test
    fun missingSourceReachesErrorListener() {
        load("/streams/none/index.m3u8")
        runUntil { events.any { it.startsWith("error") } }
        assertEquals(listOf("loaded", "error ${PlayerUtil.ERROR_CODE_GENERAL}"), events)
    }
}
