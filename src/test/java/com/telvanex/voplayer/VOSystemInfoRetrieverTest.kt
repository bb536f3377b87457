/*
 * Gives Robolectric a 960 by 540 dp television screen at mdpi and registers one hardware AVC
 * decoder. It then checks what VOSystemInfoRetriever reports and what VODeviceAdaptation
 * recommends. A second test passes performance points through VOPlayer and reads them back.
 */
package com.telvanex.voplayer

import android.app.Application
import android.media.MediaFormat
import android.os.Build
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList

/** Device description the player and its reports read (job: system information). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class VOSystemInfoRetrieverTest {
    @Test
    fun describesTheTvScreenItsAvcDecoderAndBitrateCeilings() {
        // Registered before getSystemInfo runs, so this decoder is in the codec list when the
        // retriever reads it.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("c2.vendor.avc.decoder").setIsSoftwareOnly(false)
                .setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
                        .setColorFormats(intArrayOf(21)).build()
                ).build()
        )
        val context = RuntimeEnvironment.getApplication()
        VOSystemInfoRetriever.setCacheEnabled(false)
        val info = VOSystemInfoRetriever.getSystemInfo(context)

        assertTrue(info.isTV)
        // At mdpi one dp is one pixel, so the 960 by 540 dp qualifier reads back as 960 by 540.
        assertEquals(960, info.screenWidth)
        assertEquals(540, info.screenHeight)
        assertEquals(Build.VERSION.SDK_INT, info.androidVersion)
        assertEquals("c2.vendor.avc.decoder", info.codecName)
        assertEquals(21, info.codecColorFormat)
        assertTrue(VODeviceAdaptation.getRecommendedMaxBitrate(context, true) > 0)
        // The true call gives a positive ceiling, while the false call returns -1.
        assertEquals(-1, VODeviceAdaptation.getRecommendedMaxBitrate(context, false))
    }

    @Test
    fun performancePointsSetAreTheOnesReadBack() {
        val points = arrayOf(VOPerformancePoint(1920, 1080, 30))
        val player = VOPlayer(RuntimeEnvironment.getApplication())
        player.setPerformancePoints("video/hevc", true, points)
        // assertArrayEquals compares element by element with equals, so this passes whether the
        // player returns the same array or an equal copy.
        assertArrayEquals(points, player.getPerformancePoints("video/hevc", true))
    }
}
