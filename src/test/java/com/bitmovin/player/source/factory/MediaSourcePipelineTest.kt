package com.bitmovin.player.source.factory

import android.app.Application
import android.net.Uri
import android.os.Looper
import backend.BackendServer
import com.bitmovin.player.config.network.HttpRequestType
import com.bitmovin.player.playback.network.BandwidthMeter2
import com.bitmovin.player.playback.network.DefaultDataSourceFactory
import com.bitmovin.player.playback.network.DrmDataSourceFactory
import com.bitmovin.player.playback.network.DrmLicenseRequest
import com.bitmovin.player.playback.network.RequestMetricsSource
import com.bitmovin.player.playback.source.hls.HlsExtractorFactory
import com.bitmovin.player.playback.source.hls.playlist.HlsPlaylistTracker2
import com.bitmovin.player.config.network.NetworkConfiguration
import com.bitmovin.player.playback.SingleSampleSource
import com.bitmovin.player.playback.network.ConfiguredHttpDataSource
import com.bitmovin.player.util.cast.CastSessionUtil
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.bitmovin.player.component.ComponentKind
import com.bitmovin.player.component.ComponentRegistry
import com.bitmovin.player.component.ServiceLocator
import com.bitmovin.player.playback.source.dash.LiveDashChunkSource
import com.bitmovin.player.playback.source.dash.factory.DashMediaSourceFactory
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import java.net.SocketTimeoutException
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.time.Duration

/** The media-source pipeline on ExoPlayer, against sources served on this machine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaSourcePipelineTest {
    private val context = RuntimeEnvironment.getApplication()
    private val backend = BackendServer.start(0)
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val requests = mutableListOf<String>()
    private val requestListener = RequestMetricsSource.RequestListener { type, dataSpec, code, _, bytes ->
        synchronized(requests) { requests += "$type ${dataSpec.uri.path} $code ${bytes > 0}" }
    }
    private var player: SimpleExoPlayer? = null

    @After
    fun tearDown() {
        player?.release()
        server.stop(0)
        backend.stop()
    }

    private fun serve(path: String, body: String) = server.createContext(path) { ex ->
        val bytes = body.toByteArray()
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun play(source: MediaSource, setup: (SimpleExoPlayer) -> Unit = {}, until: (SimpleExoPlayer) -> Boolean): SimpleExoPlayer {
        val p = SimpleExoPlayer.Builder(context).build().also { player = it }
        setup(p)
        p.setMediaSource(source)
        p.prepare()
        p.play()
        val deadline = System.currentTimeMillis() + 20_000
        while (!until(p) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        return p
    }

    @Test
    fun hlsMasterAndVariantPlaylistsLoadThroughTheirFactoriesAndPlay() {
        serve("/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=200000,CODECS=\"avc1.42c00d,mp4a.40.2\"\n" +
            "${backend.baseUrl()}/streams/blue/index.m3u8\n")
        val meter = BandwidthMeter2()
        val http = DrmDataSourceFactory("test-agent", meter, 8000, 8000, false, true)
        val media = DefaultDataSourceFactory(context, meter, DrmLicenseRequest(null, http, requestListener))
        val variant = DefaultDataSourceFactory(context, meter, DrmLicenseRequest(HttpRequestType.MANIFEST_HLS_VARIANT, http, requestListener))
        val manifest = DefaultDataSourceFactory(context, "test-agent", meter)
        val loaders = CompositeLoaderFactory(true)
        val source = HlsMediaSource.Factory(media)
            .setExtractorFactory(HlsExtractorFactory(4))
            .setCompositeSequenceableLoaderFactory(loaders)
            .setPlaylistTrackerFactory { _, policy, parserFactory ->
                HlsPlaylistTracker2(DefaultHlsDataSourceFactory(manifest), DefaultHlsDataSourceFactory(variant), policy, parserFactory)
            }
            .createMediaSource(Uri.parse("$base/master.m3u8"))

        val p = play(source) { it.currentPosition >= 1000 }

        assertEquals(Player.STATE_READY, p.playbackState)
        assertEquals(6000L, p.duration)
        assertTrue(p.currentPosition >= 1000)
        val loaded = synchronized(requests) { requests.toList() }
        assertEquals("MANIFEST_HLS_VARIANT /streams/blue/index.m3u8 200 true", loaded.first())
        assertTrue(loaded.toString(), loaded.contains("null /streams/blue/seg0.ts 200 true"))
        assertTrue(loaded.none { it.contains("master") })
        assertTrue(loaders.playbackPosition!!.bufferedPosition > 0)
    }

    @Test
    fun httpRequestsCarryTheConfiguredHeadersUserAgentAndReadTimeout() {
        val seen = mutableListOf<String?>()
        server.createContext("/media") { ex ->
            seen += listOf(ex.requestHeaders.getFirst("User-Agent"), ex.requestHeaders.getFirst("X-Token"))
            ex.responseHeaders.add("Content-Type", "video/mp2t")
            ex.sendResponseHeaders(200, 4)
            ex.responseBody.use { it.write("data".toByteArray()) }
        }
        server.createContext("/stall") { ex -> Thread.sleep(1500); ex.sendResponseHeaders(200, -1); ex.close() }
        fun configured(readTimeoutMs: Int) = ConfiguredHttpDataSource(null,
            DrmLicenseRequest(HttpRequestType.MANIFEST_HLS_VARIANT, DrmDataSourceFactory("test-agent", BandwidthMeter2(), 8000, readTimeoutMs, false, true), requestListener),
            NetworkConfiguration()).apply { setDefaultRequestProperties(mapOf("X-Token" to "t1")) }
        val factory = configured(8000)

        val source = factory.createDataSource()
        source.open(DataSpec(Uri.parse("$base/media")))
        val buffer = ByteArray(16)
        assertEquals(4, source.read(buffer, 0, 16))
        source.close()
        assertEquals(listOf("test-agent", "t1"), seen)
        assertEquals(listOf("MANIFEST_HLS_VARIANT /media 200 true"), synchronized(requests) { requests.toList() })

        val stalled = assertThrows(HttpDataSource.HttpDataSourceException::class.java) {
            configured(300).createDataSource().open(DataSpec(Uri.parse("$base/stall")))
        }
        assertTrue(stalled.cause is SocketTimeoutException)
    }

    @Test
    fun sideLoadedSubtitleIsLoadedAsOneSampleAndItsCuesReachTheTextOutput() {
        serve("/de.vtt", "WEBVTT\n\n00:00.000 --> 00:05.000\nHallo\n")
        val dataSourceFactory = DefaultDataSourceFactory(context, "test-agent", BandwidthMeter2())
        val url = "$base/de.vtt"
        val subtitle = SingleSampleSource.SingleSampleSourceFactory(dataSourceFactory).createMediaSource(Uri.parse(url),
            Format.createTextSampleFormat("de", CastSessionUtil.guessMimeType(url), C.SELECTION_FLAG_DEFAULT, "de"), C.TIME_UNSET)
        val video = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse("${backend.baseUrl()}/streams/blue/index.m3u8"))
        val cues = mutableListOf<String>()

        play(MergingMediaSource(video, subtitle), { p -> p.addTextOutput { list -> cues += list.map { it.text.toString() } } }) { cues.isNotEmpty() }

        assertEquals("Hallo", cues.firstOrNull())
    }

    @Test
    fun lowLatencyDashReloadsTheDynamicManifestAtTheUpdateIntervalAndKeepsNormalSpeed() {
        var manifestLoads = 0
        server.createContext("/live.mpd") { ex ->
            synchronized(requests) { manifestLoads++ }
            val bytes = ("<?xml version=\"1.0\"?><MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"dynamic\" " +
                "availabilityStartTime=\"1970-01-01T00:00:00Z\" minimumUpdatePeriod=\"PT10S\" timeShiftBufferDepth=\"PT30S\" " +
                "minBufferTime=\"PT2S\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\"><Period id=\"0\" start=\"PT0S\">" +
                "<AdaptationSet mimeType=\"video/mp4\" codecs=\"avc1.42c00d\"><SegmentTemplate timescale=\"1000\" duration=\"2000\" " +
                "media=\"v\$Number\$.m4s\" initialization=\"init.mp4\"/><Representation id=\"v\" bandwidth=\"200000\"/>" +
                "</AdaptationSet></Period></MPD>").toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        val dataSourceFactory = DefaultDataSourceFactory(context, "test-agent", BandwidthMeter2())
        val source = DashMediaSourceFactory(DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory)
            .setLivePresentationDelayMs(0, true)
            .setLowLatencyEnabled(false)
            .setUpdateIntervalMs(100)
            .setChunkSourceFactory(LiveDashChunkSource(ServiceLocator(ComponentRegistry(), ComponentKind.PLAYER)))
            .createMediaSource(Uri.parse("$base/live.mpd"))
        var timeline: Timeline? = null
        val caller = MediaSource.MediaSourceCaller { _, t -> timeline = t }
        source.prepareSource(caller, null)
        val deadline = System.currentTimeMillis() + 10_000
        while (synchronized(requests) { manifestLoads } < 5 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        source.releaseSource(caller)

        assertTrue(manifestLoads >= 5)
        val window = timeline!!.getWindow(0, Timeline.Window())
        assertTrue(window.isLive())
        assertEquals(1f, window.liveConfiguration!!.minPlaybackSpeed)
        assertEquals(1f, window.liveConfiguration!!.maxPlaybackSpeed)
    }
}
