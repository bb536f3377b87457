/*
 * Plays WAV files from a local HTTP server through a real ExoPlayer wrapper and checks which
 * player events the status component and its neighbours raise. Listeners append names to the
 * shared events list, and runUntil polls that list while pumping Robolectric's main looper,
 * stopping once an event appears or ten seconds pass. One test serves a mu-law file and expects
 * the track selector to report it as unsupported. The other registers the full set of components,
 * drives play, pause, seek and play to the end, and checks the exact event order. After each test,
 * release takes the components off the locator, releases the player and stops the server.
 */
package com.bitmovin.player.component.status

import android.app.Application
import android.os.Looper
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.PlayingEvent
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.data.SeekEvent
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.listener.OnPausedListener
import com.bitmovin.player.api.event.listener.OnPlayListener
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnPlayingListener
import com.bitmovin.player.api.event.listener.OnReadyListener
import com.bitmovin.player.api.event.listener.OnSeekListener
import com.bitmovin.player.api.event.listener.OnSeekedListener
import com.bitmovin.player.component.ComponentKind
import com.bitmovin.player.component.ComponentRegistry
import com.bitmovin.player.component.event.PlayerEventDispatcher
import com.bitmovin.player.component.playback.PlaybackComponent
import com.bitmovin.player.component.playback.PlaybackModule
import com.bitmovin.player.component.service.ServiceComponent
import com.bitmovin.player.component.timeline.TimelineComponent
import com.bitmovin.player.component.timeline.TimelineModule
import com.bitmovin.player.configevent.PlayerSettings
import com.bitmovin.player.errors.PlayerErrorReporter
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.playback.LoadControlAdapter
import com.bitmovin.player.playback.track.TrackSelector
import com.bitmovin.player.playback.track.bandwidth.BandwidthMeter
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** The playback core on ExoPlayer turns the player's state into events (job: play, pause, seek; events). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaybackCoreTest {
    /** Ten seconds of 8 kHz mono silence: 16-bit PCM (format 1) or 8-bit mu-law (format 7). */
    private fun wav(format: Int, bits: Int): ByteArray {
        // Ten seconds at 8000 samples a second is 80000 samples, so 16 bits give 160000 data bytes
        // and 8 bits give 80000.
        val size = 80000 * bits / 8
        // The 44 bytes are the canonical RIFF/WAVE header before the sample data, and WAV fields
        // are little-endian. The data bytes are left as allocated.
        return ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN).apply {
            // The RIFF size counts everything after its own 8 bytes, which is 36 header bytes plus
            // the data, e.g. 36 + 160000 for the PCM file. The fmt chunk length is 16.
            put("RIFF".toByteArray()); putInt(36 + size); put("WAVEfmt ".toByteArray()); putInt(16)
            // The fields in order are the format code, one channel, a rate of 8000 Hz, and a byte
            // rate of 8000 × bits / 8, e.g. 16000 for 16-bit.
            putShort(format.toShort()); putShort(1); putInt(8000); putInt(8000 * bits / 8)
            // Block align is the number of bytes per frame, which for mono is bits / 8. It is
            // followed by bits per sample.
            putShort((bits / 8).toShort()); putShort(bits.toShort())
            put("data".toByteArray()); putInt(size)
        }.array()
    }

    /**
     * Binding port 0 lets the OS pick a free port, which prepare reads back from server.address.
     * Each path answers 200 with its whole body at a fixed length.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        for ((path, body) in mapOf("/a.wav" to wav(1, 16), "/mulaw.wav" to wav(7, 8))) {
            createContext(path) { it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { b -> b.write(body) } }
        }
        start()
    }
    private val context = RuntimeEnvironment.getApplication()
    private val locator = ComponentRegistry().forKind(ComponentKind.PLAYER)
    private val bandwidthMeter = BandwidthMeter()
    private val trackSelector = TrackSelector(bandwidthMeter)
    private val exoPlayer = ExoPlayerWrapper(context, trackSelector, LoadControlAdapter(), bandwidthMeter)
    private val events = mutableListOf<String>()

    @After
    fun release() {
        // Teardown runs in this order: components leave the locator first, then the player is
        // released, then the server stops with no delay.
        locator.unregisterAll()
        exoPlayer.release()
        server.stop(0)
    }

    /**
     * Listeners fire only when the paused main looper runs, so this loop advances it in 10 ms
     * steps and sleeps so the player's own threads can progress. At the deadline it returns
     * silently, leaving the next assertion to fail.
     */
    private fun runUntil(event: String) {
        val deadline = System.currentTimeMillis() + 10000
        while (!events.contains(event) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }

    /**
     * Loads a path from the local server through ExoPlayer's progressive source over HTTP, using
     * the port the server was bound to.
     */
    private fun prepare(path: String) = exoPlayer.prepare(ProgressiveMediaSource.Factory(DefaultHttpDataSource.Factory())
            .createMediaSource(MediaItem.fromUri("http://127.0.0.1:${server.address.port}$path")))

    @Test
    fun formatsNoRendererHandlesAreReported() {
        val unsupported = mutableListOf<String?>()
        trackSelector.setUnsupportedFormatListener(object : TrackSelector.UnsupportedFormatListener {
            override fun onUnsupportedFormat(format: Format) { unsupported += format.sampleMimeType }
        })
        locator.register(PlayerEventDispatcher().apply {
            addEventListener(object : OnReadyListener { override fun onReady(event: ReadyEvent) { events += "ready" } })
        })
        locator.register(StatusComponent(locator, exoPlayer))

        // Even the mu-law file reaches "ready", and by then the selector has reported its format
        // exactly once, as the one-item list shows.
        prepare("/mulaw.wav")
        runUntil("ready")

        assertEquals(listOf(MimeTypes.AUDIO_MLAW), unsupported)
    }

    @Test
    fun stateChangesReachListenersAsEvents() {
        val bus = PlayerEventDispatcher()
        // All components are registered before the services are looked up below, where the !!
        // calls require both to be present.
        listOf(bus, PlayerSettings(locator, context), PlayerErrorReporter(locator, context),
                PlaybackComponent(locator, exoPlayer), ServiceComponent(locator),
                TimelineComponent(locator, exoPlayer), StatusComponent(locator, exoPlayer)).forEach { locator.register(it) }
        bus.addEventListener(object : OnReadyListener { override fun onReady(event: ReadyEvent) { events += "ready" } })
        bus.addEventListener(object : OnPlayListener { override fun onPlay(event: PlayEvent) { events += "play" } })
        bus.addEventListener(object : OnPlayingListener { override fun onPlaying(event: PlayingEvent) { events += "playing" } })
        bus.addEventListener(object : OnPausedListener { override fun onPaused(event: PausedEvent) { events += "paused" } })
        bus.addEventListener(object : OnSeekListener { override fun onSeek(event: SeekEvent) { events += "seek" } })
        bus.addEventListener(object : OnSeekedListener { override fun onSeeked(event: SeekedEvent) { events += "seeked" } })
        bus.addEventListener(object : OnPlaybackFinishedListener { override fun onPlaybackFinished(event: PlaybackFinishedEvent) { events += "finished" } })
        val timeline = locator.getService(TimelineModule::class.java)!!
        val playback = locator.getService(PlaybackModule::class.java)!!

        prepare("/a.wav")
        runUntil("ready")
        // The duration matches the ten seconds of data that wav writes.
        assertEquals(10.0, playback.duration, 0.01)
        assertFalse(timeline.isLive)
        // Play followed at once by pause still yields "play" and "playing" before "paused", and
        // the second pause adds no event, as the expected list shows.
        timeline.play()
        timeline.pause()
        timeline.pause()
        // Seeking to 9.8 of 10 seconds leaves 0.2 s, so the second play soon reaches the end and
        // raises "finished".
        timeline.seek(9.8)
        runUntil("seeked")
        timeline.play()
        runUntil("finished")

        assertEquals(listOf("ready", "play", "playing", "paused", "seek", "seeked", "play", "playing", "finished"),
                events)
    }
}
