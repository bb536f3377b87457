/*
 * Robolectric tests that drive BitmovinPlayer, created through a BitmovinPlayerView, against two
 * local HTTP servers. BackendServer serves the HLS streams, and a JDK HttpServer serves playlists,
 * WAV files, manifests, subtitles and ad tags that each test builds in code. A test loads a source
 * and then pumps the main looper with runUntil until the strings recorded by listeners in events,
 * or the positions in times, meet its condition. It then asserts on player state. The view and the
 * player are lazy, so a test may replace config before it first touches player, and listeners
 * attach on that first touch.
 */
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
import com.bitmovin.player.api.event.listener.OnWarningListener
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener
import com.bitmovin.player.api.event.listener.OnAdFinishedListener
import com.bitmovin.player.api.event.listener.OnAdQuartileListener
import com.bitmovin.player.api.event.listener.OnAdSkippedListener
import com.bitmovin.player.api.event.listener.OnAdStartedListener
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnStallEndedListener
import com.bitmovin.player.api.event.listener.OnStallStartedListener
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.HLSSource
import com.bitmovin.player.config.media.ProgressiveSource
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferType
import com.bitmovin.player.playback.ExoPlayerWrapper
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.view.View
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.util.MimeTypes
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertNotNull
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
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
    /**
     * Port 0 lets the system pick a free port; baseUrl() then gives the address that playlists
     * point at.
     */
    private val server = BackendServer.start(0)
    /** Serves what the backend stand-in lacks: live and multi-variant playlists, WAV files, a subtitle, a time source. */
    private val media = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    /**
     * Built from the port the server actually bound, since it was created with port 0.
     */
    private val mediaUrl = "http://127.0.0.1:${media.address.port}"
    /**
     * A var so a test can set a parsed configuration before the lazy view below is built;
     * reassigning it after that does not reach the view.
     */
    private var config = PlayerConfiguration()
    private val view by lazy { BitmovinPlayerView(RuntimeEnvironment.getApplication(), config) }
    /**
     * Listeners are registered exactly once, on first access, so every test records events from
     * its very first load.
     */
    private val player by lazy { view.player.also { listen(it) } }
    /**
     * A thread-safe list, so the listeners' appends and the runUntil conditions that read it need
     * no extra locking.
     */
    private val events = java.util.concurrent.CopyOnWriteArrayList<String>()
    /**
     * Player position at each time-changed event; tests compare the first and last entries to see
     * that the clock moves.
     */
    private val times = mutableListOf<Double>()

    /**
     * Turns each event into a short string in events, except time changes, which append
     * currentTime to times; errors carry their code so a test can match a whole string such as
     * "error " plus a code.
     */
    private fun listen(player: BitmovinPlayer) {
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

    /**
     * Maps a fixed body to path on the media server and answers every request with 200 and the
     * exact length. HttpServer rejects a second context for the same path, so each test serves a
     * given path only once.
     */
    private fun serve(path: String, body: ByteArray) = media.createContext(path) {
        it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { b -> b.write(body) }
    }

    /** Seconds of 8 kHz mono silence: 16-bit PCM (format 1) or 8-bit mu-law (format 7, which no renderer here plays). */
    private fun wav(format: Int, bits: Int, seconds: Int = 1): ByteArray = (1000 * bits * seconds).let { size ->
        ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN).apply {
            // The 44-byte header. The data size 1000 * bits * seconds is 8000 samples a second
            // times bits / 8 bytes, e.g. 16 bits for 1 s gives 16000 bytes and a RIFF size of 36 +
            // 16000.
            put("RIFF".toByteArray()); putInt(36 + size); put("WAVEfmt ".toByteArray()); putInt(16)
            // Format tag, one channel, 8000 Hz, then a byte rate of 8000 * bits / 8, which is 1000
            // * bits.
            putShort(format.toShort()); putShort(1); putInt(8000); putInt(1000 * bits)
            // Block align is bits / 8 for mono, followed by the data chunk header. The samples are
            // left as the buffer's zero bytes.
            putShort((bits / 8).toShort()); putShort(bits.toShort()); put("data".toByteArray()); putInt(size)
        }.array()
    }

    /** A VAST ad tag whose one linear ad is a mu-law WAV of the given length; no renderer takes it, so it plays on the player's own clock. */
    private fun serveAd(name: String, seconds: Int, skipOffset: String? = null): String {
        // Format 7 with 8 bits is the mu-law file that no renderer takes.
        serve("/$name.wav", wav(7, 8, seconds))
        // One inline linear creative; skipoffset is written only when given. The duration is
        // written as 00:00:0 followed by seconds, so it is well formed only for 0 to 9 seconds,
        // and the tests use 1 and 9.
        serve("/$name.xml", ("<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear" +
            (skipOffset?.let { " skipoffset=\"$it\"" } ?: "") + "><Duration>00:00:0$seconds</Duration><MediaFiles><MediaFile>" +
            "$mediaUrl/$name.wav</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>").toByteArray())
        return "$mediaUrl/$name.xml"
    }

    /** An H.264 decoder that passes samples through, so the video renderer takes the stand-in's video. */
    private fun registerAvcDecoder() {
        // Registers an H.264 decoder with Robolectric's codec list, with the size, colour format
        // and profile level given here.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(MimeTypes.VIDEO_H264, 1920, 1080)).setColorFormats(intArrayOf(21))
                .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply { profile = 1; level = 0x4000 })).build()).build())
        // The shadow codec copies each input buffer to its output unchanged; 65536 is the input
        // and the output buffer size.
        ShadowMediaCodec.addDecoder("test.avc.decoder", ShadowMediaCodec.CodecConfig(65536, 65536) { input, output -> output.put(input) })
        // ExoPlayer caches what it learns about decoders, so the cache is cleared to make it see
        // the new one; stop clears it again so the codec does not reach the next test.
        MediaCodecUtil.clearDecoderInfoCache()
    }

    /**
     * Touching player here builds the view with the current config, so ad tests set config before
     * calling this.
     */
    private fun listenToAds() {
        // The position is the schedule entry's position string, so the breaks read pre, 2 and
        // post.
        player.addEventListener(OnAdStartedListener { e -> events += "ad started ${e!!.position}" })
        player.addEventListener(OnAdQuartileListener { _ -> events += "quartile" })
        player.addEventListener(OnAdSkippedListener { _ -> events += "ad skipped" })
        player.addEventListener(OnAdFinishedListener { _ -> events += "ad finished" })
        player.addEventListener(OnAdBreakFinishedListener { _ -> events += "break finished" })
        player.addEventListener(OnPlaybackFinishedListener { _ -> events += "finished" })
    }

    /** The stand-in's three segments as a live playlist whose first segment began at 2001-09-09T01:46:30Z. */
    private fun serveLivePlaylist() = serve("/live.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n" +
            "#EXT-X-PROGRAM-DATE-TIME:2001-09-09T01:46:30.000Z\n" +
            (0..2).joinToString("") { "#EXTINF:2.0,\n${server.baseUrl()}/streams/blue/seg$it.ts\n" }).toByteArray())

    /**
     * Runs after every test. It reaches player even when a test never did, which builds a view
     * only to destroy it. The player is destroyed first, then both servers; stop(0) does not wait
     * for open exchanges.
     */
    @After
    fun stop() {
        player.destroy()
        server.stop()
        media.stop(0)
        MediaCodecUtil.clearDecoderInfoCache()
    }

    /**
     * Advances Robolectric's paused main looper 10 ms at a time and sleeps 5 ms of real time
     * between steps so network threads can progress. It returns when done holds or when timeoutMs
     * of wall time has passed, and it never fails by itself, so callers assert afterwards.
     */
    private fun runUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }

    /**
     * The default item is HLS from BackendServer at path; callers that pass their own item give an
     * empty path, because only the default uses it.
     */
    private fun load(path: String, item: SourceItem = SourceItem(HLSSource(server.baseUrl() + path))) =
            player.load(SourceConfiguration().apply { addSourceItem(item) })

    /**
     * The main lifecycle. events.distinct() drops repeats, such as several "playing" events, and
     * keeps the order of first occurrence.
     */
    @Test
    fun loadPlayPauseSeekUnloadReachListeners() {
        load("/streams/blue/index.m3u8")
        runUntil { "ready" in events }
        // Six seconds matches three 2-second segments, the same three that the live playlist
        // lists.
        assertEquals(6.0, player.duration, 0.1)
        assertFalse(player.isLive)
        // Loading alone does not start playback.
        assertTrue(player.isPaused)
        player.play()
        // At least three time updates, with the last ahead of the first, show that the clock
        // advances.
        runUntil { times.size >= 3 && times.last() > times.first() }
        assertTrue(player.isPlaying)
        assertTrue(times.last() > times.first())
        player.pause()
        // The seek is issued while paused, and the player is checked to stay paused afterwards.
        player.seek(4.0)
        runUntil { "seeked" in events }
        assertEquals(4.0, player.currentTime, 0.1)
        assertTrue(player.isPaused)
        player.unload()

        assertEquals(listOf("loaded", "ready", "play", "playing", "paused", "seek", "seeked", "unloaded"),
                events.distinct())
        // setup with another configuration makes it the player's
        val second = PlayerConfiguration().apply { setSourceItem(SourceItem(HLSSource(server.baseUrl() + "/streams/red/index.m3u8"))) }
        // setup replaces the configuration; config returns the very instance passed in.
        player.setup(second)
        assertSame(second, player.config)
    }

    @Test
    fun muteVolumeAndSpeed() {
        load("/streams/blue/index.m3u8")
        runUntil { "ready" in events }
        // The volume set before muting is kept and still reads 40 while muted.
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
        load("/streams/blue/index.m3u8")
        // Set right after load, before ready, so the cap is in force from the first fetch: 2 s of
        // the 6 s stream.
        player.buffer.setTargetLevel(BufferType.FORWARD_DURATION, 2.0)
        runUntil { "ready" in events }
        val start = System.currentTimeMillis()
        // Waits 1.5 s of wall time with the looper pumping, giving loading the chance to go past
        // the cap if it did not hold.
        runUntil { System.currentTimeMillis() - start > 1500 }
        // With 2-second segments, a single segment fills the target exactly, hence the tight
        // tolerance.
        assertEquals(2.0, player.videoBufferLength, 0.05)
        assertEquals(2.0, player.buffer.getLevel(BufferType.FORWARD_DURATION, MediaType.VIDEO).targetLevel, 0.0)
    }

    @Test
    fun missingSourceReachesErrorListener() {
        // A path BackendServer does not serve.
        load("/streams/none/index.m3u8")
        runUntil { events.any { it.startsWith("error") } }
        // The whole list is compared, not its distinct values: "loaded" still comes first, then
        // exactly one general error and nothing else.
        assertEquals(listOf("loaded", "error ${PlayerUtil.ERROR_CODE_GENERAL}"), events)
    }

    @Test
    fun shutterCoversTheSurfaceFromLoadUntilPlaybackShowsAFrame() {
        // Child 1 of the view is the shutter. It is made invisible first so the next assertion
        // proves that load shows it.
        val shutter = view.getChildAt(1)
        shutter.visibility = View.INVISIBLE
        load("/streams/blue/index.m3u8")
        assertEquals(View.VISIBLE, shutter.visibility)
        runUntil { "ready" in events }
        player.play()
        // A time update means playback has begun, and by then the shutter is hidden.
        runUntil { times.isNotEmpty() }
        assertEquals(View.INVISIBLE, shutter.visibility)
    }

    @Test
    fun timeShiftMovesBehindTheLiveEdge() {
        // The playlist has no ENDLIST, so it is live; three 2 s segments make a 6 s window, hence
        // a maxTimeShift of -6.
        serveLivePlaylist()
        load("", SourceItem(HLSSource("$mediaUrl/live.m3u8")))
        runUntil { "ready" in events }
        assertTrue(player.isLive)
        assertEquals(-6.0, player.maxTimeShift, 0.1)
        // Two seconds behind the live edge puts currentTime at 6 - 2 = 4 within the window.
        player.timeShift(-2.0)
        runUntil { "seeked" in events }
        assertEquals(-2.0, player.timeShift, 0.1)
        assertEquals(4.0, player.currentTime, 0.1)
    }

    @Test
    fun latencyIsMeasuredAgainstTheSynchronizedClock() {
        serveLivePlaylist()
        serve("/time", "1000000000.000".toByteArray())
        // Set before player is first touched, so the view is built with the synchronization
        // source.
        config = PlayerConfiguration.fromJSON("""{"live": {"synchronization": [{"source": "$mediaUrl/time"}]}}""")
        load("", SourceItem(HLSSource("$mediaUrl/live.m3u8")))
        // Before synchronization, latency is taken against the device clock, far from the
        // playlist's date, so latency < 60 waits for the synchronized reading.
        runUntil { "ready" in events && player.latency < 60 }
        // the playlist's first segment began ten seconds before the time source's now
        assertEquals(10.0, player.latency, 1.0)
        // a target latency goes to ExoPlayer's live speed control; -1 gives the stream's own target back
        val speedControl = listOf("player", "nativePlayer").fold<String, Any>(player) { o, name ->
            o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o) }.let { (it as ExoPlayerWrapper).livePlaybackSpeedControl }
        // The speed control is reached by reflection through the private fields player and then
        // nativePlayer, so renaming either one breaks this test. Its stream target is saved before
        // any override so the reset can be checked.
        val streamTarget = speedControl.targetLiveOffsetUs
        player.targetLatency = 3.0
        // 3 s becomes 3,000,000 microseconds.
        assertEquals(3_000_000L, speedControl.targetLiveOffsetUs)
        player.targetLatency = -1.0
        assertEquals(streamTarget, speedControl.targetLiveOffsetUs)
    }

    @Test
    fun trackNoRendererCanPlayGivesAWarning() {
        // Mu-law audio, which no renderer here decodes, so the player warns rather than fails.
        serve("/mulaw.wav", wav(7, 8))
        player.addEventListener(OnWarningListener { e -> events += "warning ${e!!.code}" })
        load("", SourceItem(ProgressiveSource("$mediaUrl/mulaw.wav")))
        runUntil { "warning 5002" in events }
        // events.toString() as the message shows which events did arrive if the warning never
        // came.
        assertTrue(events.toString(), "warning 5002" in events)
    }

    @Test
    fun maximumSelectableBitrateLeavesOutHigherVariants() {
        // Two variants at 100 kb/s and 300 kb/s with the same codecs. A cap of 200000 leaves only
        // the lower one selectable, while both stay listed.
        serve("/master.m3u8", ("#EXTM3U\n" + listOf(100_000 to "blue", 300_000 to "red").joinToString("") { (rate, name) ->
            "#EXT-X-STREAM-INF:BANDWIDTH=$rate,CODECS=\"avc1.42c00d,mp4a.40.2\"\n${server.baseUrl()}/streams/$name/index.m3u8\n"
        }).toByteArray())
        // Without this decoder the video renderer takes no H.264 track, and playbackVideoData
        // would never be set.
        registerAvcDecoder()
        config = PlayerConfiguration.fromJSON("""{"adaptation": {"maxSelectableVideoBitrate": 200000}}""")
        load("", SourceItem(HLSSource("$mediaUrl/master.m3u8")))
        runUntil { "ready" in events && player.playbackVideoData != null }
        assertEquals(2, player.availableVideoQualities.size)
        assertEquals(100_000, player.playbackVideoData!!.bitrate)
        // a quality chosen, then automatic again: a cap set then still holds
        player.setMaxSelectableVideoBitrate(Int.MAX_VALUE)
        player.setVideoQuality("1")
        player.setVideoQuality(null)
        player.play()
        runUntil { player.playbackVideoData!!.bitrate == 300_000 }
        // Lowering the cap while automatic again brings playback back from 300000 to 100000.
        player.setMaxSelectableVideoBitrate(200_000)
        runUntil { player.playbackVideoData!!.bitrate == 100_000 }
        assertEquals(100_000, player.playbackVideoData!!.bitrate)
    }

    @Test
    fun sideLoadedSubtitlesJoinTheMediaAndCanBeChosen() {
        serve("/de.vtt", "WEBVTT\n\n00:00.000 --> 00:05.000\nHallo\n".toByteArray())
        // a master with two audio and two subtitle renditions
        val streams = "${server.baseUrl()}/streams"
        // The relative de.vtt in this playlist resolves against the media server.
        serve("/subs.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXTINF:6.0,\nde.vtt\n#EXT-X-ENDLIST\n".toByteArray())
        serve("/renditions.m3u8", ("#EXTM3U\n" + listOf("en" to "blue", "fr" to "red").joinToString("") { (lang, name) ->
            "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"$lang\",LANGUAGE=\"$lang\",URI=\"$streams/$name/index.m3u8\"\n" +
            "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"$lang\",LANGUAGE=\"$lang\",URI=\"subs.m3u8\"\n" } +
            "#EXT-X-STREAM-INF:BANDWIDTH=100000,CODECS=\"avc1.42c00d,mp4a.40.2\",AUDIO=\"a\",SUBTITLES=\"s\"\n$streams/blue/index.m3u8\n").toByteArray())
        val item = SourceItem(HLSSource("$mediaUrl/renditions.m3u8"))
        // A side-loaded WebVTT track with id side-de, added to the item before load.
        item.subtitleTracks.add(SubtitleTrack("$mediaUrl/de.vtt", null, "side-de", "de", false))
        load("", item)
        runUntil { "ready" in events }
        // One manifest rendition, given as group id and name joined by a colon, and one
        // side-loaded id; each must become the active subtitle.
        for (id in listOf("s:fr", "side-de")) {
            player.setSubtitle(id)
            runUntil { player.subtitle?.id == id }
            assertEquals(id, player.subtitle?.id)
        }
        // added after the load: listed at once, joins the media on the next load
        assertNotNull(player.addSubtitle(SubtitleTrack("$mediaUrl/fr.vtt", null, "side-fr", "fr", false)))
        // Side-loaded tracks come after the manifest's renditions, so the last two ids are the two
        // added here.
        assertEquals(listOf("side-de", "side-fr"), player.availableSubtitles.map { it.id }.takeLast(2))
    }

    @Test
    fun dashSmoothAndProgressiveSourcesLoadAndPlay() {
        serve("/de.vtt", "WEBVTT\n\n00:00.000 --> 00:04.000\nHallo\n".toByteArray())
        // A static DASH manifest with only a WebVTT text set; its 4 s duration comes from
        // mediaPresentationDuration PT4S.
        serve("/text.mpd", ("<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT4S\" " +
            "minBufferTime=\"PT1S\"><Period><AdaptationSet mimeType=\"text/vtt\" lang=\"de\"><Representation id=\"t\" " +
            "bandwidth=\"100\"><BaseURL>de.vtt</BaseURL></Representation></AdaptationSet></Period></MPD>").toByteArray())
        // A Smooth Streaming manifest with a TimeScale of 10,000,000 per second and a Duration of
        // 40,000,000, which is 4 s, holding one TTML text chunk.
        serve("/ss.ism/Manifest", ("<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\" TimeScale=\"10000000\" " +
            "Duration=\"40000000\"><StreamIndex Type=\"text\" Subtype=\"CAPT\" Language=\"de\" Chunks=\"1\" " +
            "Url=\"QualityLevels({bitrate})/Fragments(text={start time})\"><QualityLevel Index=\"0\" Bitrate=\"1000\" " +
            "FourCC=\"TTML\"/><c t=\"0\" d=\"40000000\"/></StreamIndex></SmoothStreamingMedia>").toByteArray())
        // one fragment: moof (mfhd, traf with tfhd and a one-sample trun) and an mdat holding a TTML document
        val ttml = "<tt xmlns=\"http://www.w3.org/ns/ttml\"><body><div><p begin=\"0s\" end=\"4s\">Hallo</p></div></body></tt>".toByteArray()
        // ByteBuffer's default big-endian order is what ISO BMFF boxes need. The size 84 + ttml is
        // a 76-byte moof, an 8-byte mdat header and the document.
        serve("/ss.ism/QualityLevels(1000)/Fragments(text=0)", ByteBuffer.allocate(84 + ttml.size).apply {
            // moof 76 = 8 + mfhd 16 + traf 52; mfhd carries version and flags 0 and sequence
            // number 1.
            putInt(76); put("moof".toByteArray()); putInt(16); put("mfhd".toByteArray()); putInt(0); putInt(1)
            // traf 52 = 8 + tfhd 16 + trun 28; tfhd is for track 1, with the default-base-is-moof
            // flag so data offsets count from the moof start.
            putInt(52); put("traf".toByteArray()); putInt(16); put("tfhd".toByteArray()); putInt(0x020000); putInt(1)
            // trun flags 0x301 mark the data offset, sample duration and sample size as present.
            // The offset 84 is moof's 76 plus mdat's 8-byte header, and a duration of 40,000,000
            // is 4 s at the manifest's timescale.
            putInt(28); put("trun".toByteArray()); putInt(0x301); putInt(1); putInt(84); putInt(40_000_000); putInt(ttml.size)
            putInt(8 + ttml.size); put("mdat".toByteArray()); put(ttml)
        }.array())
        // 16-bit PCM, one second long.
        serve("/a.wav", wav(1, 16))

        // Each source is paired with its expected duration; the first two are built from a bare
        // URL, and item.type is printed in failure messages.
        for ((item, duration) in listOf(SourceItem("$mediaUrl/text.mpd") to 4.0, SourceItem("$mediaUrl/ss.ism/Manifest") to 4.0,
                SourceItem(ProgressiveSource("$mediaUrl/a.wav")) to 1.0)) {
            // Cleared for each item, so every check sees only that load's events.
            events.clear()
            times.clear()
            load("", item)
            runUntil { "ready" in events }
            assertEquals("${item.type} $events", duration, player.duration, 0.01)
            player.play()
            runUntil { "playing" in events }
            assertTrue("${item.type} $events", "playing" in events)
        }
    }

    @Test
    fun adBreaksPlayBeforeAtAndAfterTheContentWhichResumesAfterEach() {
        val tag = serveAd("ad", 1)
        // config is set before listenToAds touches player, so the view is built with this
        // schedule.
        config = PlayerConfiguration.fromJSON("""{"advertising": {"schedule": [""" +
            listOf("pre", "2", "post").joinToString { """{"position": "$it", "sources": [{"tag": "$tag"}]}""" } + "]}}")
        listenToAds()
        load("/streams/blue/index.m3u8")
        runUntil { "ready" in events }
        player.play()
        // A longer timeout, since three breaks and the whole 6 s of content must play before the
        // third break finishes.
        runUntil(30000) { events.count { it == "break finished" } == 3 }
        assertEquals(listOf("ad started pre", "ad finished", "break finished", "playing", "ad started 2", "ad finished",
                "break finished", "playing", "finished", "ad started post", "ad finished", "break finished"), adsAndContent())
        // After the post-roll the player is no longer in an ad.
        assertFalse(player.isAd)
    }

    /** From the first ad on: the ad events, and the content playing and finishing. */
    private fun adsAndContent() = events.dropWhile { !it.startsWith("ad") }
            .filter { it.startsWith("ad") || it == "break finished" || it == "playing" || it == "finished" }

    @Test
    fun skippedAdGivesWayToTheContent() {
        // A 9 s ad that can be skipped after 1 s.
        config = PlayerConfiguration.fromJSON("""{"advertising": {"schedule": [{"position": "pre", "sources": [{"tag": "${serveAd("long", 9, "00:00:01")}"}]}]}}""")
        listenToAds()
        load("/streams/blue/index.m3u8")
        runUntil { "ready" in events }
        player.play()
        // The first quartile falls at 9 / 4 = 2.25 s, past the 1 s skip offset, so skipAd is
        // allowed by then.
        runUntil { "quartile" in events }
        player.skipAd()
        runUntil { "break finished" in events && times.isNotEmpty() }
        assertEquals(listOf("ad started pre", "ad skipped", "break finished", "playing"), adsAndContent())
        assertTrue(times.isNotEmpty())
    }

    @Test
    fun segmentArrivingLateStallsPlaybackUntilItComes() {
        // Read from a path relative to the working directory, so the test depends on where it runs
        // from.
        val segment = java.io.File("stubs/backend/data/streams/blue/seg2.ts").readBytes()
        val released = java.util.concurrent.CountDownLatch(1)
        // The handler thread blocks on the latch, holding back the third segment until countDown
        // or for at most 10 s.
        media.createContext("/late2.ts") {
            released.await(10, java.util.concurrent.TimeUnit.SECONDS)
            it.sendResponseHeaders(200, segment.size.toLong()); it.responseBody.use { b -> b.write(segment) }
        }
        serve("/late.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:2\n" + (0..1).joinToString("") { "#EXTINF:2.0,\n${server.baseUrl()}/streams/blue/seg$it.ts\n" } +
            "#EXTINF:2.0,\n$mediaUrl/late2.ts\n#EXT-X-ENDLIST\n").toByteArray())
        registerAvcDecoder()
        player.addEventListener(OnStallStartedListener { _ -> events += "stall started" })
        player.addEventListener(OnStallEndedListener { _ -> events += "stall ended" })
        load("", SourceItem(HLSSource("$mediaUrl/late.m3u8")))
        runUntil { "ready" in events }
        player.play()
        runUntil { "stall started" in events }
        // Playback stalls at 4 s, the end of the two segments that arrived without delay.
        assertEquals(4.0, player.currentTime, 0.2)
        released.countDown()
        runUntil { "stall ended" in events }
        // Exactly one stall start and one stall end.
        assertEquals(listOf("stall started", "stall ended"), events.filter { it.startsWith("stall") })
    }
}
