/*
 * Checks that a VOPlayer given an ad-banner custom mode fetches a banner list from a local HTTP
 * server, downloads the PNG it names and adds an ImageView to the VOSurfaceView. The embedded
 * server answers /ads with JSON pointing back at its own /banner.png, so the whole exchange stays
 * on loopback. The test waits on the CHANGED event through a latch, then compares the last
 * dimensions the listener collected with the placed view.
 */
package com.telvanex.voplayer

import android.app.Application
import android.os.Looper
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** A banner fetched from the app's ad URL is laid out under the video (job: ad banners). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdBannerTest {
    /**
     * Port 0 lets the system pick a free port; both the ads JSON and the request URL read it back
     * from address.port, so no port number is fixed.
     */
    private val adServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // A blank 140 by 11 image; its proportions are what the height assertion at the end is
        // derived from.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(140, 11, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        createContext("/banner.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
        createContext("/ads") {
            val json = """{"data":{"data":[{"id":"b1","mediaURL":"http://127.0.0.1:${address.port}/banner.png"}]}}""".toByteArray()
            it.sendResponseHeaders(200, json.size.toLong()); it.responseBody.use { out -> out.write(json) }
        }
        start()
    }

    /**
     * Stopping with delay 0 closes the listener right after each test, so no server outlives its
     * test instance.
     */
    @After
    fun stop() = adServer.stop(0)

    @Test
    fun bannerIsPlacedUnderTheVideo() {
        val view = VOSurfaceView(RuntimeEnvironment.getApplication())
        view.layout(0, 0, 1000, 600)
        view.setPlayerInformation(1080, 1920)
        val changed = CountDownLatch(1)
        val dimensions = mutableListOf<VOAdBannerManager.VOAdBannerDimensionsInfo>()
        val params = VOPlayer.AdBannerParameters().apply {
            visibility = true
            duration = 30
            requestURL = "http://127.0.0.1:${adServer.address.port}/ads"
            setOnAdBannerEventListener { event, value ->
                if (event == VOPlayer.AdBannerParameters.AdBannerEventType.AD_BANNER_EVENT_CHANGED) changed.countDown()
                if (value is VOAdBannerManager.VOAdBannerDimensionsInfo) dimensions.add(value)
            }
        }
        VOPlayer(RuntimeEnvironment.getApplication()).apply {
            setVideoView(view)
            setCustomMode(mapOf<String, Any>("AdBanner" to params))
        }
        // Runs whatever the player posted to the main looper; the latch wait that follows gives up
        // after ten seconds, failing the test instead of hanging.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(changed.await(10, TimeUnit.SECONDS))
        // A second idle lets work posted after the CHANGED event run before the view's children
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        val banner = (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<ImageView>().first()
        val info = dimensions.last()
        assertEquals(info.videoWidth, info.bannerWidth)
        // The banner is as wide as the video, and its top coordinate equals the video height.
        assertEquals(info.videoHeight, info.bannerTop)
        // The height follows the image's 11/140 ratio plus one; for example, a width of 300 gives
        // 300*11/140 = 23 by integer division, so 24 would be expected.
        assertEquals(info.bannerWidth * 11 / 140 + 1, banner.layoutParams.height)
    }
}
