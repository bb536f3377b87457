/*
 * Runs the IMA SDK under Robolectric against a VMAP file on disk with breaks at start, 30 s and
 * end, and checks that AdBreakItem reports them ready in turn at 0, 30 and 60 s of a 60 s content.
 * The loader requests the slot's own tag, and the resulting manager is handed to the slot. Content
 * progress is faked through contentTime, which is raised past 30 s for the mid-roll, and
 * contentComplete brings the post-roll. Each ready break is marked consumed before the test waits
 * for the next.
 */
package com.bitmovin.player.ads

import android.app.Application
import com.bitmovin.player.config.advertising.AdItem
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** A VMAP ad slot: its breaks placed pre, at their time and post as IMA reports them ready (job: break at its position). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdBreakItemTest {
    /**
     * A temporary file's URI serves as the ad tag, so no server is needed; the file is removed
     * when the JVM exits.
     */
    private fun file(suffix: String, text: String) =
        File.createTempFile("adtag", suffix).apply { writeText(text); deleteOnExit() }.toURI().toString()

    /**
     * Up to 250 rounds of a 20 ms sleep plus 200 ms of looper time, about 5 s of real time. It
     * returns silently on timeout, so the assertions that follow catch a failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(250) {
            if (done()) return
            Thread.sleep(20)
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        }
    }

    @Test
    fun placesVmapBreaksPreAtTheirTimeAndPost() {
        val vast = """<VAST version="3.0"><Ad><InLine><Creatives><Creative><Linear><Duration>00:00:05</Duration>
            <MediaFiles><MediaFile>http://127.0.0.1/ad.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"""
        val breaks = listOf("start", "00:00:30", "end").joinToString("") {
            """<vmap:AdBreak timeOffset="$it"><vmap:AdSource><vmap:VASTAdData>$vast</vmap:VASTAdData></vmap:AdSource></vmap:AdBreak>"""
        }
        val vmap = file(".xml", """<vmap:VMAP xmlns:vmap="http://www.iab.net/videosuite/vmap" version="1.0">$breaks</vmap:VMAP>""")
        // A slot built from JSON whose only source is the VMAP file.
        val slot = AdBreakItem(Gson().fromJson("""{"sources": [{"tag": "$vmap"}], "position": "pre"}""", AdItem::class.java))
        var contentTime = 0L
        val factory = ImaSdkFactory.getInstance()
        val loader = factory.createAdsLoader(RuntimeEnvironment.getApplication(), factory.createImaSdkSettings(),
            factory.createAdDisplayContainer())
        var manager: AdsManager? = null
        loader.addAdsLoadedListener { manager = it.adsManager }
        loader.requestAds(factory.createAdsRequest().apply {
            adTagUrl = slot.adItem.sources[slot.sourceIndex].tag
            // Reports contentTime ms of a 60,000 ms content; IMA reads this to decide when the
            // mid-roll is due.
            setContentProgressProvider { VideoProgressUpdate(contentTime, 60_000) }
        })
        idleUntil { manager != null }
        slot.setAdsManager(manager)
        assertFalse(slot.hasNoCuePoints())
        slot.getPosition(60.0)

        val positions = mutableListOf<Double>()
        slot.addAdEventListener {
            if (it.type == AdEvent.AdEventType.AD_BREAK_READY) {
                assertTrue(slot.isAdBreakReady)
                // The break's position string is parsed against 60 s of content; the assertion
                // expects end to come out as 60.
                positions.add(slot.adBreak.let { b -> (b as AdBreakImpl).position.let { p -> TimeParser.parseTime(p, 60.0) } })
                slot.markAdBreakConsumed()
            }
        }
        manager!!.init()
        idleUntil { positions.size == 1 }
        // 31 s is past the 30 s break, so IMA readies the mid-roll.
        contentTime = 31_000
        idleUntil { positions.size == 2 }
        // Marks the content as ended, which readies the post-roll.
        loader.contentComplete()
        idleUntil { positions.size == 3 }
        assertEquals(listOf(0.0, 30.0, 60.0), positions)
    }
}
