/*
 * Exercises VOPlayer features and checks how each one stops short: thumbnail cues are fetched but
 * no frame comes back, track calls return -1 with bad-licence errors, and a persistent DRM stream
 * fails before any licence request. Each test gets a fresh player on a Robolectric activity, with
 * error and information listeners that append to thread-safe lists. The setup also starts a report
 * server behind voplayer.report.url and a local HTTP server that logs every path it serves.
 * runUntil polls those lists while pumping the main looper.
 */
package com.telvanex.voplayer

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.telvanex.common.VOUtils
import com.telvanex.drm.VOWidevineAgent.EDrmLicenseAcquisitionType
import com.telvanex.drm.impl.WidevineAgentImpl
import mediadrm.ShadowMediaDrm
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import servers.FragmentationServer
import servers.RefusingLicenseServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** Jobs that go on only once the engine has opened a stream, which the SDK licence never lets it do here. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMediaDrm::class])
class LicensedJobsTest {
    private val reports = FragmentationServer.start(0).also {
        System.setProperty("voplayer.report.url", "http://127.0.0.1:" + it.http.address.port)
    }
    /**
     * Written from server and listener callbacks and read on the test thread, hence copy-on-write
     * lists.
     */
    private val requested = CopyOnWriteArrayList<String>()
    private val thumbnails = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requested.add(exchange.requestURI.path)
            // Only /thumbs.vtt starts with the WEBVTT header; every other path returns the same
            // cue under a plain VTT header, which the first test expects the player to report as
            // information.
            val vtt = (if (exchange.requestURI.path == "/thumbs.vtt") "WEBVTT" else "VTT") +
                "\n\n00:00:00.000 --> 00:00:02.000\nsprite.png#xywh=0,0,16,9\n"
            exchange.sendResponseHeaders(200, vtt.length.toLong())
            exchange.responseBody.use { it.write(vtt.toByteArray()) }
        }
        start()
    }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val player = VOPlayer(activity)
    private val errors = CopyOnWriteArrayList<Int>()
    private val information = CopyOnWriteArrayList<Pair<Int, Int>>()

    init {
        player.setOnErrorListener { _, _, extra -> errors.add(extra); true }
        player.setOnInformationListener { _, what, extra, _ -> information.add(what to extra); true }
    }

    @After
    fun stop() {
        // The player is released before the servers it talks to are stopped.
        player.release()
        System.clearProperty("voplayer.report.url")
        reports.http.stop(0)
        thumbnails.stop(0)
    }

    /**
     * Pumps the main looper and sleeps 20 ms between checks; after ten seconds it returns without
     * failing and leaves the assertions that follow to report the timeout.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun thumbnailCuesAreReadButSpritesWaitForPlaybackToBuffer() {
        val base = "http://127.0.0.1:${thumbnails.address.port}"
        player.setThumbnailUrl("$base/thumbs.vtt", null)
        runUntil { requested.isNotEmpty() }
        // Extra wall-clock time, so that a late sprite request would be recorded in requested and
        // make the path assertion below fail.
        Thread.sleep(200)
        // 1000 ms lies inside the 0 to 2 s cue, yet no frame is returned.
        assertNull(player.getFrameAt(1000))

        player.setThumbnailUrl("$base/broken.vtt", null)
        runUntil { information.isNotEmpty() }
        assertEquals(listOf("/thumbs.vtt", "/broken.vtt"), requested)
        // Exactly one information event, the pair (17000, 17003), follows the file with the wrong
        // header, and none comes from the valid one.
        assertEquals(listOf(17000 to 17003), information)
    }

    @Test
    fun audioTracksAreNoneAndTrackChoicesAreRefusedByTheLicence() {
        assertNull(player.audioTracks)
        assertEquals(-1, player.setAudioTrack("fr"))
        assertEquals(-1, player.setSubtitleTrack("fr", 0))
        // The two -1 results return at once, but the matching errors arrive later, so the test
        // waits for both.
        runUntil { errors.size == 2 }
        assertEquals(listOf(VOPlayer.MEDIA_ERROR_BAD_LICENSE, VOPlayer.MEDIA_ERROR_BAD_LICENSE), errors)
    }

    @Test
    fun persistentWidevineStreamStopsAtTheLicenceBeforeAnyKeyIsFetchedOrRenewed() {
        RefusingLicenseServer().use { server ->
            val store = File(activity.filesDir, "wvOffline.json")
            // Seeds the offline key store with one entry whose key is the hex of bytes 1 and 2, so
            // the last assertion can check that "0102" is still there afterwards.
            store.writeText(JSONObject().put(VOUtils.bytesToHex(byteArrayOf(1, 2)), "0a0b").toString())
            (player.agentWidevine as WidevineAgentImpl).apply {
                setLicenseAcquisitionURL(server.url())
                setLicenseAcquisitionType(EDrmLicenseAcquisitionType.PERSISTENT)
            }
            player.setDataSource(activity, Uri.parse("http://127.0.0.1:1/vod/manifest.mpd"))
            player.prepareAsync()
            runUntil { errors.isNotEmpty() }

            assertEquals(listOf(VOPlayer.MEDIA_ERROR_BAD_LICENSE), errors)
            // Zero requests means the refusing licence server was never contacted, either to fetch
            // a key or to renew one.
            assertEquals(0, server.requestCount())
            assertTrue(JSONObject(store.readText()).has("0102"))
        }
    }
}
