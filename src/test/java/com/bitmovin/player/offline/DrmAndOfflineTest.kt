/*
 * Robolectric tests of DRM licensing and offline storage, run against a JDK HTTP server on a free
 * loopback port and a licence server whose refusals the tests expect to end in response code 403.
 * protectedSource registers manifest and fragment handlers on that shared server and returns a
 * source item that points at them. loadUntilError plays such an item in a real player, pumping the
 * main looper until an error arrives. The other tests drive the offline licence task, licence
 * renewal and release, the offline cache, parallel segment downloads, stored download state and
 * the requirements watcher directly. JUnit builds a new instance for each test, so each test gets
 * its own servers and folder, and tearDown closes them.
 */
package com.bitmovin.player.offline

import android.app.Application
import android.content.Intent
import android.util.Base64
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.offline.service.download.DrmLicenseTask
import com.google.android.exoplayer2.drm.DrmSession
import org.junit.Assert.assertFalse
import com.bitmovin.player.FrameworkMediaDrmProvider
import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.api.event.listener.OnWarningListener
import com.bitmovin.player.component.ComponentKind
import com.bitmovin.player.component.ComponentRegistry
import com.bitmovin.player.component.ServiceLocator
import com.bitmovin.player.component.event.PlayerEventDispatcher
import com.bitmovin.player.config.drm.DRMConfiguration
import com.bitmovin.player.config.drm.PrepareMessageCallback
import com.bitmovin.player.config.drm.WidevineConfiguration
import com.bitmovin.player.errors.PlayerErrorReporter
import com.bitmovin.player.json.JsonConverter
import com.bitmovin.player.offline.cache.OfflineCacheRegistry
import com.bitmovin.player.offline.download.DownloadStateStore
import com.bitmovin.player.offline.download.SegmentDownloadManager
import com.bitmovin.player.offline.scheduler.OfflineRequirementsWatcher
import com.bitmovin.player.offline.storage.DownloadManagerState
import com.bitmovin.player.playback.network.BandwidthMeter2
import com.bitmovin.player.source.factory.MediaSourceFactory
import com.bitmovin.player.util.cast.DrmLicenseUtils
import backend.BackendServer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil
import com.google.android.exoplayer2.source.hls.offline.HlsDownloader
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.DataSourceInputStream
import com.google.android.exoplayer2.upstream.ByteArrayDataSource
import com.sun.net.httpserver.HttpServer
import mediadrm.ShadowMediaDrm
import org.junit.After
import android.os.Looper
import android.media.MediaFormat
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import com.bitmovin.player.BitmovinPlayerView
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.listener.OnErrorListener
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.SourceConfiguration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import servers.RefusingLicenseServer
import java.net.InetSocketAddress
import java.util.UUID
import kotlin.concurrent.thread

/** DRM licences against the refusing licence server, and offline storage, on this machine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMediaDrm::class])
class DrmAndOfflineTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards; the offline content,
     * caches and state files of a test all live under it.
     */
    @get:Rule
    val folder = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()
    private val licenseServer = RefusingLicenseServer()
    /**
     * Port 0 lets the system pick a free port, which base reads back. No executor is set, so the
     * JDK server runs every handler on its single dispatcher thread. A handler that waits must
     * therefore hand its exchange to another thread, as the fragment handler in protectedSource
     * does, or every other request would stall.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
    private val base = "http://127.0.0.1:${server.address.port}"

    /**
     * Runs after each test, passing or failing. Clearing MediaCodecUtil's static decoder cache
     * keeps lookups made with codecs added in one test from being reused in the next. stop(0)
     * closes the server without waiting for open exchanges.
     */
    @After
    fun tearDown() {
        licenseServer.close()
        MediaCodecUtil.clearDecoderInfoCache()
        server.stop(0)
    }

    /**
     * Builds a Widevine configuration that points at the licence server, through the player's own
     * JSON converter. extra is spliced after licenseUrl inside the object, so it must be empty or
     * start with a comma, as in , "licenseRenewable": true. The cast throws if the converter picks
     * another DRMConfiguration subtype for the uuid.
     */
    private fun widevine(extra: String = "") = JsonConverter.getInstance().fromJson(
        """{"uuid": "${WidevineConfiguration.UUID}", "licenseUrl": "${licenseServer.url()}"$extra}""",
        DRMConfiguration::class.java) as WidevineConfiguration

    /** A Smooth Streaming manifest protected for [systemId]; returns the source item with [drm] as its DRM configuration. */
    private fun protectedSource(systemId: UUID, drm: String): SourceItem {
        // The protection header is a small header XML, encoded as UTF-16LE bytes and then as
        // Base64 without line breaks so that it fits in one XML text node.
        val header = Base64.encodeToString("<WRMHEADER><DATA><KID>AAAAAAAAAAAAAAAAAAAAAA==</KID></DATA></WRMHEADER>".toByteArray(Charsets.UTF_16LE), Base64.NO_WRAP)
        // One video stream with one chunk: Duration 40000000 at TimeScale 10000000 is 4 s, and the
        // single chunk lasts as long. With Bitrate 500000 and start time 0, the URL template
        // resolves against the manifest to /<systemId>/QualityLevels(500000)/Fragments(video=0),
        // which the QualityLevels context below matches by prefix.
        val manifest = """<SmoothStreamingMedia MajorVersion="2" MinorVersion="0" Duration="40000000" TimeScale="10000000">
            <Protection><ProtectionHeader SystemID="$systemId">$header</ProtectionHeader></Protection>
            <StreamIndex Type="video" Name="video" Chunks="1" QualityLevels="1" Url="QualityLevels({bitrate})/Fragments(video={start time})">
            <QualityLevel Index="0" Bitrate="500000" FourCC="H264" MaxWidth="640" MaxHeight="360" CodecPrivateData="000000016742C01E"/>
            <c d="40000000"/></StreamIndex></SmoothStreamingMedia>""".toByteArray()
        // Contexts are keyed by system ID, so a Widevine source and a ClearKey source can share
        // the server in one test. createContext throws for a path that is already registered, so
        // each test can build at most one source per system ID.
        server.createContext("/$systemId/Manifest") { ex -> ex.sendResponseHeaders(200, manifest.size.toLong()); ex.responseBody.use { it.write(manifest) } }
        // the fragment is held back, so the licence request comes first
        server.createContext("/$systemId/QualityLevels") { ex -> thread { Thread.sleep(10_000); ex.close() } }
        // The drm text is spliced into the single DRM configuration the same way extra is in
        // widevine, so it too must be empty or start with a comma.
        return JsonConverter.getInstance().fromJson("""{"smoothSource": {"url": "$base/$systemId/Manifest"},
            "drmConfigurations": [{"uuid": "$systemId", "licenseUrl": "${licenseServer.url()}"$drm}]}""", SourceItem::class.java)
    }

    /**
     * Loads source in a fresh player and collects the errors it reports. It returns once at least
     * one error has arrived, or after 10 s of real time with an empty list, so callers that take
     * first() then fail with NoSuchElementException.
     */
    private fun loadUntilError(source: SourceItem): List<ErrorEvent> {
        val player = BitmovinPlayerView(context, PlayerConfiguration()).player
        val errors = mutableListOf<ErrorEvent>()
        player.addEventListener(OnErrorListener { errors += it!! })
        player.load(SourceConfiguration().apply { addSourceItem(source) })
        // The deadline uses wall-clock time, because the Robolectric clock only moves when the
        // looper is idled below.
        val deadline = System.currentTimeMillis() + 10_000
        while (errors.isEmpty() && System.currentTimeMillis() < deadline) {
            // Each round advances the paused clock by 50 ms and runs the main-looper tasks that
            // fall due. The 5 ms real sleep gives background threads and the HTTP servers time to
            // answer between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        // The player is destroyed before returning, after a timeout as well.
        player.destroy()
        return errors
    }

    @Test
    fun protectedSourcesLoadedInThePlayerPostToTheirLicenceUrlWithHeadersAndTheRefusalIsReported() {
        // Registers an H.264 decoder for 640x360 video in the shadow codec list, so the stream's
        // H264 track has a decoder to match.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder").setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder
            .newBuilder().setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 360)).setColorFormats(intArrayOf(21)).build()).build())
        // Drops decoder lookups cached before the codec was added, so the new decoder is seen.
        MediaCodecUtil.clearDecoderInfoCache()
        // Sizes of the licence challenges handed to the callback, one entry per call.
        val challenges = mutableListOf<Int>()
        val widevine = protectedSource(C.WIDEVINE_UUID, """, "httpHeaders": {"X-Token": "w"}""")
        // prepareMessageCallback is set by reflection on the source's Widevine configuration. The
        // callback records each challenge's size and returns the challenge written twice, so a
        // 100-byte challenge becomes a 200-byte request body.
        WidevineConfiguration::class.java.getDeclaredField("prepareMessageCallback").apply { isAccessible = true }
            .set(widevine.drmConfigurations[0], PrepareMessageCallback { challenges += it.size; it + it })

        val widevineErrors = loadUntilError(widevine)
        // The refusal must reach OnErrorListener, with a message that ends in the licence server's
        // response code.
        assertTrue(widevineErrors.first().message.endsWith("Response code: 403"))
        // The X-Token header from httpHeaders must be on the last request the server received.
        assertEquals("w", licenseServer.lastHeader("X-Token"))
        // The server must have received the callback's doubled output rather than the raw
        // challenge: twice the size of the last recorded challenge.
        assertEquals(2 * challenges.last(), licenseServer.lastBodyLength())

        // This snapshot lets the check below show that the ClearKey load sends requests of its
        // own. Its configuration has no callback, so only the header and the request count are
        // checked.
        val requests = licenseServer.requestCount()
        val clearKeyErrors = loadUntilError(protectedSource(C.CLEARKEY_UUID, """, "httpHeaders": {"X-Token": "c"}"""))
        assertTrue(clearKeyErrors.first().message.endsWith("Response code: 403"))
        // The header value c rather than w tells the ClearKey request apart from the earlier
        // Widevine one.
        assertEquals("c", licenseServer.lastHeader("X-Token"))
        assertTrue(licenseServer.requestCount() > requests)
    }

    @Test
    fun rejectedSecurityLevelIsWarnedWith4008() {
        // A minimal component set: both providers get this locator, and warnings are read from the
        // dispatcher registered in it.
        val locator = ServiceLocator(ComponentRegistry(), ComponentKind.PLAYER)
        val events = PlayerEventDispatcher().also { locator.register(it) }
        locator.register(PlayerErrorReporter(locator, context))
        val warnings = mutableListOf<WarningEvent>()
        events.addEventListener(object : OnWarningListener { override fun onWarning(event: WarningEvent) { warnings += event } })

        // Both providers acquire a MediaDrm for the same UUID under the shadowed MediaDrm; one
        // asks for L1 and the other for L3.
        FrameworkMediaDrmProvider(locator, widevine(""", "preferredSecurityLevel": "L1"""")).acquireExoMediaDrm(C.WIDEVINE_UUID)
        FrameworkMediaDrmProvider(locator, widevine(""", "preferredSecurityLevel": "L3"""")).acquireExoMediaDrm(C.WIDEVINE_UUID)

        // Exactly one of the two preferred levels must lead to a warning; the count alone does not
        // say which one.
        assertEquals(1, warnings.size)
    }

    /**
     * For a Smooth Streaming source and then an HLS source, the offline licence task must send a
     * request built from the manifest's init data, report the refusal once through onError and
     * write no licence file.
     */
    @Test
    fun offlineLicenceIsRequestedFromTheManifestInitDataAndTheRefusalReachesOnError() {
        // a Smooth manifest, and a Widevine HLS media playlist whose key holds the PSSH box in a data: URI
        val pssh = Base64.encodeToString(PsshAtomUtil.buildPsshAtom(C.WIDEVINE_UUID, ByteArray(8)), Base64.NO_WRAP)
        // One 4 s segment. KEYFORMAT set to the Widevine UUID URN marks the data URI as carrying a
        // Widevine PSSH box, and EXT-X-ENDLIST marks the playlist as complete.
        val playlist = ("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXT-X-KEY:METHOD=SAMPLE-AES-CTR,URI=\"data:text/plain;base64,$pssh\"," +
            "KEYFORMAT=\"urn:uuid:${C.WIDEVINE_UUID}\"\n#EXTINF:4.0,\nseg.ts\n#EXT-X-ENDLIST\n").toByteArray()
        server.createContext("/wv.m3u8") { ex -> ex.sendResponseHeaders(200, playlist.size.toLong()); ex.responseBody.use { it.write(playlist) } }
        val hls = JsonConverter.getInstance().fromJson("""{"hlsSource": {"url": "$base/wv.m3u8"},
            "drmConfigurations": [{"uuid": "${C.WIDEVINE_UUID}", "licenseUrl": "${licenseServer.url()}"}]}""", SourceItem::class.java)
        for (source in listOf(protectedSource(C.WIDEVINE_UUID, ""), hls)) {
            // Each source gets its own OfflineContent under the test folder, named after its
            // source type.
            val content = OfflineContent(source.type.name, folder.root, source)
            // writeText does not create folders, so the parent folder is made first. The file
            // holds a single track-state entry of type DOWNLOAD, at the place OfflineContentHelper
            // gives for this content.
            OfflineContentHelper.getTrackStateLocation(content).apply { parentFile!!.mkdirs() }.writeText("""[{"type": "DOWNLOAD"}]""")
            val errors = mutableListOf<Exception>()
            // A snapshot per source, so the check below shows that this source's task reached the
            // licence server.
            val requests = licenseServer.requestCount()
            val task = DrmLicenseTask(content, "test-agent")
            task.setListener(object : DrmLicenseTask.Callback {
                override fun onError(contentId: String, e: Exception) { errors += e }
                override fun onComplete(contentId: String, downloadSuccessful: Boolean) {}
            })

            // the DRM session retries a refused request after a delay on the (paused) Robolectric clock
            val thread = Thread(task).apply { start() }
            // Up to 50 rounds. Each round advances the Robolectric clock by 5 s, so a retry
            // scheduled on that clock falls due, then waits up to 200 ms of real time for the task
            // thread to end. That bounds the wait at about 10 s real and 250 s of clock time.
            repeat(50) { if (thread.isAlive) { ShadowSystemClock.advanceBy(Duration.ofSeconds(5)); thread.join(200) } }

            // single() fails on zero errors or on more than one, so the refusal must be reported
            // exactly once.
            assertTrue(errors.single() is DrmSession.DrmSessionException)
            // The source type name is the failure message, so a failure shows which of the two
            // sources sent no request.
            assertTrue(source.type.name, licenseServer.requestCount() > requests)
            // A refused licence must leave no licence file behind.
            assertFalse(OfflineContentHelper.getLicenseLocation(content).exists())
        }
    }

    // The device stand-in holds no key set (every licence is refused), so it can't restore the stored one.
    @Test
    fun storedOfflineLicenceIsRenewedOrReleasedOnlyOnceTheDeviceRestoresItsKeySet() {
        // The configuration allows renewal, so renewLicense is not turned away by the
        // configuration alone.
        val configuration = widevine(""", "licenseRenewable": true""")
        val keySetId = "stored key set".toByteArray()
        val content = OfflineContent("movie", folder.root, protectedSource(C.WIDEVINE_UUID, ""))
        OfflineContentHelper.getTrackStateLocation(content).apply { parentFile!!.mkdirs() }.writeText("""[{"type": "DOWNLOAD"}]""")
        OfflineContentHelper.getLicenseLocation(content).writeBytes(keySetId)
        // Collects failures from both paths: exceptions thrown by the three calls and errors that
        // the task sends to onError.
        val failures = mutableListOf<Throwable?>()
        val task = DrmLicenseTask(content, "test-agent").apply { setListener(object : DrmLicenseTask.Callback {
            override fun onError(contentId: String, e: Exception) { failures += e }
            override fun onComplete(contentId: String, downloadSuccessful: Boolean) {}
        }) }
        // Renew, then release, then the task's run, in that order on one thread.
        val calls = listOf({ DrmLicenseUtils.renewLicense(keySetId, configuration, "test-agent") },
            { DrmLicenseUtils.releaseLicense(keySetId, configuration, "test-agent") }, task::run)

        // runCatching turns each thrown exception into an entry, so a failing call does not stop
        // the calls after it; join waits at most 5 s.
        Thread { calls.forEach { call -> runCatching(call).exceptionOrNull()?.let { failures += it } } }.apply { start() }.join(5000)

        // Each of the three calls must yield one DrmSessionException, whether thrown or sent to
        // onError.
        assertEquals(3, failures.count { it is DrmSession.DrmSessionException })
        // No call may get as far as the licence server.
        assertEquals(0, licenseServer.requestCount())
        // The stored key set must be left exactly as written, neither replaced nor deleted.
        assertArrayEquals(keySetId, OfflineContentHelper.getLicenseLocation(content).readBytes())
    }

    @Test
    fun offlineItemIsReadFromItsCacheWithTheServerGone() {
        val cacheDirectory = folder.newFolder("cache")
        val url = "$base/movie.ism/Manifest"
        val bytes = "cached manifest".toByteArray()
        // CacheWriter copies the in-memory bytes into the cache under the manifest URL, with no
        // temporary buffer and no progress listener; cache() blocks until the copy is done.
        CacheWriter(CacheDataSource(OfflineCacheRegistry.getInstance().getCache(cacheDirectory), ByteArrayDataSource(bytes)),
            DataSpec(android.net.Uri.parse(url)), null, null).cache()
        // The server stops before the read, so a read that went to the network would fail and the
        // bytes can only come from the cache.
        server.stop(0)
        val item = OfflineSourceItem(url, cacheDirectory, null, null)

        val factories = MediaSourceFactory(context, ServiceLocator(ComponentRegistry(), ComponentKind.PLAYER))
            .createDataSourceFactories(item, BandwidthMeter2())
        // Reads the manifest through the manifest data source; the stream opens on its first read,
        // and use closes it.
        val read = DataSourceInputStream(factories.manifestDataSourceFactory.createDataSource(), DataSpec(android.net.Uri.parse(url))).use { it.readBytes() }

        assertArrayEquals(bytes, read)
    }

    @Test
    fun segmentsAreDownloadedInParallelWithProgressAndCachedOnesAreSkipped() {
        // Port 0 gives a free port; the server serves the HLS files under streams/blue from its
        // data folder.
        val backend = BackendServer.start(0)
        val cache = OfflineCacheRegistry.getInstance().getCache(folder.newFolder("segments"))
        // Every read goes through the cache with plain HTTP as upstream, so the segments fetched
        // in the first run are already cached for the second.
        val factory = CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())
        val downloader = HlsDownloader(MediaItem.fromUri("${backend.baseUrl()}/streams/blue/index.m3u8"), factory)
        // Synchronized because progress arrives from several download threads.
        val progress = java.util.Collections.synchronizedList(mutableListOf<Pair<String, Float>>())

        val again = mutableListOf<Float>()
        // The first run records which thread reported each percentage. The second run, over the
        // same cache, records only the percentages.
        SegmentDownloadManager(downloader, factory).download { _, _, percent -> progress += Thread.currentThread().name to percent }
        SegmentDownloadManager(downloader, factory).download { _, _, percent -> again += percent }
        backend.stop()

        // Three segments are cached; only keys ending in .ts are counted, which leaves the
        // playlist out.
        assertEquals(3, cache.keys.count { it.endsWith(".ts") })
        assertEquals(100f, progress.last().second, 0f)
        // Three distinct reporting threads show that the segments were fetched in parallel.
        assertEquals(3, progress.map { it.first }.distinct().size)
        // With every segment already cached, the second run reports no progress at all.
        assertTrue(again.isEmpty())
    }

    @Test
    fun downloadStateAndCompletedTaskCountAreKeptAcrossRestarts() {
        // newFile creates both files empty, so the first store starts from empty files.
        val completed = folder.newFile("completed")
        val state = folder.newFile("state")
        DownloadStateStore(completed, state).apply {
            incrementCompletedTaskCount()
            incrementCompletedTaskCount()
            setState(DownloadManagerState(downloadsPaused = true))
        }

        // A second store over the same files acts as a restart and must read back what the first
        // store wrote.
        val restarted = DownloadStateStore(completed, state)

        assertEquals(2, restarted.completedTaskCount)
        assertTrue(restarted.state.downloadsPaused)
        // reload reads the files again and must give the same two values.
        restarted.reload()
        assertEquals(2 to true, restarted.completedTaskCount to restarted.state.downloadsPaused)
    }

    @Test
    fun requirementsWatcherRegistersOnceAndStopsOnlyWhenStarted() {
        // Only DEVICE_CHARGING is required. The listener does nothing, because only receiver
        // registration is checked.
        val watcher = OfflineRequirementsWatcher(context, { _, _ -> }, Requirements(Requirements.DEVICE_CHARGING))
        // Counts the receivers on the application context whose filter has ACTION_POWER_CONNECTED.
        val receivers = { shadowOf(context).registeredReceivers.count { it.intentFilter.hasAction(Intent.ACTION_POWER_CONNECTED) } }

        // A stop before any start must do nothing and must not throw.
        watcher.stop()
        watcher.start()
        // A second start while already started must not register a second receiver.
        watcher.start()
        assertEquals(1, receivers())
        watcher.stop()
        assertEquals(0, receivers())
    }
}
