/*
 * Drives AdBreakScheduler with three slots on the Robolectric main looper. The scheduler hears
 * time changes and the end of playback through the event dispatcher, loads slots through
 * ImaAdLoader ahead of their position, and passes a loaded slot to the callback when its position
 * is reached. Content fixes the duration at 60 s, so percentage and post positions have a timeline
 * to resolve against. Loads finish off the main thread, so the test alternates between emitting
 * events and idling the looper until the slot states settle.
 */
package com.bitmovin.player.ads

import android.app.Application
import com.bitmovin.player.api.event.data.AdErrorEvent
import com.bitmovin.player.api.event.data.AdManifestLoadedEvent
import com.bitmovin.player.api.event.data.AdScheduledEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.listener.OnAdErrorListener
import com.bitmovin.player.api.event.listener.OnAdManifestLoadedListener
import com.bitmovin.player.api.event.listener.OnAdScheduledListener
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnTimeChangedListener
import com.bitmovin.player.component.BaseComponent
import com.bitmovin.player.component.ComponentKind
import com.bitmovin.player.component.ComponentRegistry
import com.bitmovin.player.component.event.EventDispatcher
import com.bitmovin.player.component.event.PlayerEventDispatcher
import com.bitmovin.player.component.playback.PlaybackModule
import com.bitmovin.player.config.advertising.AdItem
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Scheduled ads requested 10 s ahead through the IMA loader, handed on at their position, with the
 * scheduled, manifest loaded and error events (jobs: schedule an ad, break at its position, ad events).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdBreakSchedulerTest {
    /**
     * Playback module at time 0 with a 60 s duration. Latency, time shift and the synchronization
     * configurations return zero or null, and their setters ignore writes.
     */
    private class Content : BaseComponent(PlaybackModule::class.java), PlaybackModule {
        override fun getCurrentTime() = 0.0
        override fun getDuration() = 60.0
        override fun getLatency() = 0.0
        override fun getTargetLatency() = 0.0
        override fun setTargetLatency(latency: Double) {}
        override fun getMaxTimeShift() = 0.0
        override fun getTimeShift() = 0.0
        override fun getCatchupConfiguration(): LowLatencySynchronizationConfiguration? = null
        override fun setCatchupConfiguration(configuration: LowLatencySynchronizationConfiguration?) {}
        override fun getFallbackConfiguration(): LowLatencySynchronizationConfiguration? = null
        override fun setFallbackConfiguration(configuration: LowLatencySynchronizationConfiguration?) {}
    }

    /**
     * A VAST 3.0 document with one linear creative of 5 s, written to a temporary file and passed
     * on as a file URI so the loader reads it from disk.
     */
    private val vast = File.createTempFile("vast", ".xml").apply {
        deleteOnExit()
        writeText("""<VAST version="3.0"><Ad><InLine><Creatives><Creative><Linear><Duration>00:00:05</Duration>
            <MediaFiles><MediaFile>http://127.0.0.1/ad.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>""")
    }.toURI().toString()
    /**
     * A URI inside the temp directory that nothing ever creates, so any load of it fails.
     */
    private val missing = File(System.getProperty("java.io.tmpdir"), "no-such-ad-tag.xml").toURI().toString()

    /**
     * Builds a slot by parsing JSON into AdItem with Gson, with one source entry per tag in the
     * given order; that order decides which tag is tried first and what sourceIndex counts.
     */
    private fun slot(position: String, vararg tags: String) = AdBreakItem(Gson().fromJson(
        """{"position": "$position", "sources": [${tags.joinToString { """{"tag": "$it"}""" }}]}""", AdItem::class.java))

    /**
     * Idles the main looper in 100 ms steps, sleeping between steps so the load threads can
     * progress. It gives up silently after 250 rounds, so a load that never finishes shows up as a
     * failed assertion after the call.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(250) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun requestsAheadAndHandsOnAtThePosition() {
        val locator = ComponentRegistry().forKind(ComponentKind.PLAYER)
        locator.register(PlayerEventDispatcher())
        locator.register(Content())
        val events = locator.get(EventDispatcher::class.java)
        val seen = mutableListOf<String>()
        events.addEventListener(object : OnAdScheduledListener {
            override fun onAdScheduled(event: AdScheduledEvent) { seen.add("scheduled") }
        })
        events.addEventListener(object : OnAdManifestLoadedListener {
            override fun onAdManifestLoaded(event: AdManifestLoadedEvent) { seen.add("manifest") }
        })
        events.addEventListener(object : OnAdErrorListener {
            override fun onAdError(event: AdErrorEvent) { seen.add("error ${event.code}") }
        })
        val factory = ImaSdkFactory.getInstance()
        // The loader gets an ad display container from the IMA SDK factory, plus the Robolectric
        // application context.
        val loader = ImaAdLoader(locator, factory.createAdDisplayContainer(), RuntimeEnvironment.getApplication())
        val ready = mutableListOf<String>()
        val scheduler = AdBreakScheduler(locator, loader, AdLoadCallback { ready.add(it.adItem.position) })
        val mid = slot("30", vast)
        val post = slot("post", missing, vast)
        val broken = slot("50%", missing)
        // Each scheduleAd call emits one scheduled event, giving the three "scheduled" entries
        // expected at the end.
        listOf(post, mid, broken).forEach { scheduler.scheduleAd(it) }

        events.emit(OnTimeChangedListener::class.java, TimeChangedEvent(10.0))
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // At 10 s the midroll at 30 s is still 20 s away, so no request has begun.
        assertEquals(AdLoadState.NOT_LOADED, mid.state)
        // At 21 s the midroll is 9 s away. broken, at 50% of 60 s, which is 30 s, is also 9 s
        // away, so both are requested now.
        events.emit(OnTimeChangedListener::class.java, TimeChangedEvent(21.0))
        idleUntil { mid.state == AdLoadState.LOADED && broken.state == AdLoadState.ERROR }
        assertEquals(AdLoadState.LOADED, mid.state)
        assertEquals(AdLoadState.ERROR, broken.state)
        // Loading is not handing on: nothing reaches the callback before the slot's position is
        // played.
        assertEquals(emptyList<String>(), ready)

        // Reaching 30 s hands on mid, and the playback-finished event triggers the post-roll.
        events.emit(OnTimeChangedListener::class.java, TimeChangedEvent(30.0))
        events.emit(OnPlaybackFinishedListener::class.java, PlaybackFinishedEvent())
        idleUntil { post.state == AdLoadState.LOADED }
        // broken is absent although its 30 s position has passed, because its load ended in ERROR.
        assertEquals(listOf("30", "post"), ready)
        assertEquals(AdLoadState.LOADED, post.state)
        // post's first source is the missing file, so it ends loaded from its second source, at
        // index 1. Across the two loads that hit the missing tag, only one error event, code 1005,
        // reaches listeners.
        assertEquals(1, post.sourceIndex)
        // The loads run in parallel, so their events come in either order.
        assertEquals(listOf("error 1005", "manifest", "manifest", "scheduled", "scheduled", "scheduled"), seen.sorted())
    }
}
