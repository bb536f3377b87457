/*
 * Builds a PlayerConfiguration from one JSON text and checks three things: what fromJSON fills in,
 * what survives a round trip through an Android Parcel, and how a SourceItem infers its stream
 * type from its URL. The json string sets values in most sections, including an explicit null for
 * licensing. The parcelled helper lets the same checks run on a copy read back from a parcel. The
 * parcel test records which parts are carried and which come back as defaults.
 */
package com.bitmovin.player.config

import android.app.Application
import android.os.Parcel
import com.bitmovin.player.config.drm.ClearKeyConfiguration
import com.bitmovin.player.config.drm.WidevineConfiguration
import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.SourceItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The player configuration from JSON and through a Parcel (job: configuration). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerConfigurationTest {
    /**
     * The first DRM entry takes its uuid from WidevineConfiguration.UUID and is read back as a
     * WidevineConfiguration. The second uuid is read back as a ClearKeyConfiguration, as both
     * tests assert.
     */
    private val json = """{
        "style": {"uiEnabled": false},
        "source": {"sourceItems": [{
            "hlsSource": {"url": "https://cdn.test/live.m3u8"},
            "drmConfigurations": [
                {"uuid": "${WidevineConfiguration.UUID}", "licenseUrl": "https://drm.test/wv",
                 "httpHeaders": {"X-Token": "t"}, "preferredSecurityLevel": "L3"},
                {"uuid": "e2719d58-a985-b3c9-781a-b030af78d30e", "licenseUrl": "https://drm.test/ck"}],
            "subtitleTracks": [{"url": "https://cdn.test/de.vtt", "language": "de", "isDefault": true}]}]},
        "adaptation": {"startupBitrate": 800000, "maxSelectableVideoBitrate": 3000000, "allowRebuffering": false},
        "live": {"liveEdgeOffset": 12.5, "synchronization": [{"source": "time.test"}]},
        "tweaks": {"timeChangedInterval": 1.0, "languagePropertyNormalization": false},
        "buffer": {"audioAndVideo": {"forwardDuration": 20}},
        "licensing": null
    }"""

    /**
     * Writes the value with writeParcelable and rewinds to position 0 so the read starts at the
     * beginning. It reads the value back with this class's loader and recycles the parcel only
     * after the read.
     */
    private fun <T : android.os.Parcelable> parcelled(value: T): T {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(value, 0)
        parcel.setDataPosition(0)
        return parcel.readParcelable<T>(javaClass.classLoader)!!.also { parcel.recycle() }
    }

    @Test
    fun fromJsonReadsGivenKeysKeepsDefaultsAndTakesNullAsNull() {
        val config = PlayerConfiguration.fromJSON(json)

        assertFalse(config.styleConfiguration.isUiEnabled)
        // sourceItem is nullable; here it is the single entry of sourceItems.
        val item = config.sourceItem!!
        assertEquals(MediaSourceType.HLS, item.type)
        assertEquals("https://cdn.test/live.m3u8", item.hlsSource.url)
        // getDrmConfiguration finds the entry by its UUID.
        val widevine = item.getDrmConfiguration(WidevineConfiguration.UUID) as WidevineConfiguration
        assertEquals("L3", widevine.preferredSecurityLevel)
        assertEquals(mapOf("X-Token" to "t"), widevine.httpHeaders)
        assertTrue(item.drmConfigurations[1] is ClearKeyConfiguration)
        assertTrue(item.subtitleTracks[0].isDefault)
        assertEquals(3000000, config.adaptationConfiguration.maxSelectableVideoBitrate)
        assertEquals(20.0, config.bufferConfiguration.audioAndVideo.forwardDuration!!, 0.0)
        assertEquals("time.test", config.liveConfiguration.synchronization[0].source)

        // keys the JSON leaves out keep their defaults; an explicit null empties the field
        assertEquals(SeekMode.EXACT, config.playbackConfiguration.seekMode)
        assertFalse(config.styleConfiguration.isHideFirstFrame)
        assertTrue(item.vrConfiguration.viewingWindow.maxYaw > 0)
        // lowLatencyConfiguration is absent from the JSON and still reads null, whereas licensing
        // reads null because the JSON sets it so.
        assertNull(config.liveConfiguration.lowLatencyConfiguration)
        assertNull(config.licensingConfiguration)
    }

    @Test
    fun parcelCarriesTheParcelledPartsAndResetsTheRest() {
        // Every assertion below runs on the copy read back from the parcel, not on the parsed
        // configuration.
        val config = parcelled(PlayerConfiguration.fromJSON(json))

        assertFalse(config.styleConfiguration.isUiEnabled)
        val item = config.sourceItem!!
        assertEquals("https://cdn.test/live.m3u8", item.hlsSource.url)
        val widevine = item.drmConfigurations[0] as WidevineConfiguration
        assertEquals("https://drm.test/wv", widevine.licenseUrl)
        assertEquals("L3", widevine.preferredSecurityLevel)
        assertEquals("t", widevine.httpHeaders["X-Token"])
        assertTrue(item.drmConfigurations[1] is ClearKeyConfiguration)
        assertEquals("de", item.subtitleTracks[0].language)
        assertEquals(12.5, config.liveConfiguration.liveEdgeOffset, 0.0)
        assertEquals("time.test", config.liveConfiguration.synchronization[0].source)
        assertEquals(800000, config.adaptationConfiguration.startupBitrate)
        assertEquals(3000000, config.adaptationConfiguration.maxSelectableVideoBitrate)
        // a null part comes back null
        assertNull(config.licensingConfiguration)

        // allowRebuffering, tweaks, buffer and network are not parcelled and come back as defaults
        assertTrue(config.adaptationConfiguration.isAllowRebuffering)
        // The JSON gave 1.0 for the interval and 20 for the forward duration, so reading the
        // default constant and null shows that the parcel carried neither.
        assertEquals(TweaksConfiguration.DEFAULT_TIME_CHANGED_EVENT_INTERVAL, config.tweaksConfiguration.timeChangedInterval, 0.0)
        assertNull(config.bufferConfiguration.audioAndVideo.forwardDuration)
        assertNotNull(config.networkConfiguration)
    }

    @Test
    fun tweaksParcelCarriesAllSettings() {
        // Parcelling tweaksConfiguration on its own does carry both of the settings that the
        // whole-configuration parcel dropped.
        val tweaks = parcelled(PlayerConfiguration.fromJSON(json).tweaksConfiguration)

        assertEquals(1.0, tweaks.timeChangedInterval, 0.0)
        assertFalse(tweaks.languagePropertyNormalization)
    }

    @Test
    fun sourceItemUrlMustNameAStreamType() {
        // DASH is inferred from .mpd even with a query string after it, and Smooth is inferred
        // from .ism in the path before /Manifest.
        assertEquals(MediaSourceType.DASH, SourceItem("https://cdn.test/a/manifest.mpd?t=1").type)
        assertEquals(MediaSourceType.SMOOTH, SourceItem("https://cdn.test/a.ism/Manifest").type)

        val config = PlayerConfiguration()
        config.setSourceItem("https://cdn.test/b.m3u8")
        assertEquals(MediaSourceType.HLS, config.sourceItem!!.type)
        // A .mp4 URL must make the constructor throw IllegalArgumentException; reaching the next
        // line fails the test.
        try {
            SourceItem("https://cdn.test/ad.mp4")
            throw AssertionError("a progressive URL has no inferable stream type")
        } catch (expected: IllegalArgumentException) {
        }
    }
}
