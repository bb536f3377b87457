/*
 * Checks that AdBreakPolicy passes ad lifecycle calls to listeners through the player's event
 * dispatcher, and that it decides whether the ad player itself opens and closes a break. The
 * dispatcher is registered in the locator before the policy is built, so the policy reaches
 * listeners through it. One slot is driven twice. The first time, onAdBreakStarted and
 * onAdBreakFinished bracket the ad. The second time they are absent, and isAdBreakStarting and
 * isAdBreakFinished decide the break instead.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.event.data.AdBreakFinishedEvent
import com.bitmovin.player.api.event.data.AdFinishedEvent
import com.bitmovin.player.api.event.data.AdQuartileEvent
import com.bitmovin.player.api.event.data.AdStartedEvent
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener
import com.bitmovin.player.api.event.listener.OnAdFinishedListener
import com.bitmovin.player.api.event.listener.OnAdQuartileListener
import com.bitmovin.player.api.event.listener.OnAdStartedListener
import com.bitmovin.player.component.ComponentKind
import com.bitmovin.player.component.ComponentRegistry
import com.bitmovin.player.component.event.PlayerEventDispatcher
import com.bitmovin.player.config.advertising.AdItem
import com.bitmovin.player.model.advertising.AdQuartile
import com.bitmovin.player.model.advertising.AdTag
import com.bitmovin.player.model.advertising.AdTagType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The ad events listeners get, and which side closes a break (jobs: ad events, content resuming). */
class AdBreakPolicyTest {
    @Test
    fun reportsAdEventsOnceAndClosesTheBreakItsOpenerOpened() {
        val locator = ComponentRegistry().forKind(ComponentKind.PLAYER)
        val events = PlayerEventDispatcher()
        locator.register(events)
        val seen = mutableListOf<String>()
        events.addEventListener(object : OnAdStartedListener {
            override fun onAdStarted(event: AdStartedEvent) { seen.add("started ${event.position}") }
        })
        events.addEventListener(object : OnAdQuartileListener {
            override fun onAdQuartile(event: AdQuartileEvent) { seen.add("${event.quartile}") }
        })
        events.addEventListener(object : OnAdFinishedListener {
            override fun onAdFinished(event: AdFinishedEvent) { seen.add("finished") }
        })
        events.addEventListener(object : OnAdBreakFinishedListener {
            override fun onAdBreakFinished(event: AdBreakFinishedEvent) { seen.add("break finished") }
        })
        val policy = AdBreakPolicy(locator)
        val slot = AdBreakItem(AdItem())
        // The break's position "pre" is what the started event reports, which is why the first
        // expected entry reads "started pre".
        slot.setAdBreak(AdBreakImpl("b", 0.0, "pre", AdTag("", AdTagType.VMAP)))

        // IMA asked for the content pause: the ad player neither opens nor closes this break.
        policy.onAdBreakStarted(slot.adBreak)
        // While a break opened by onAdBreakStarted is running, the ad player starting an item does
        // not count as a break start.
        assertFalse(policy.isAdBreakStarting(5.0, -1.0, slot))
        policy.onAdStarted(5.0, -1.0, slot)
        policy.onAdQuartile(AdQuartile.FIRST_QUARTILE)
        // FIRST_QUARTILE arrives through both onAdQuartile and trackQuartile, yet the expected
        // list holds it once, so a quartile already reported is not reported again.
        policy.trackQuartile(AdQuartile.FIRST_QUARTILE)
        policy.trackQuartile(AdQuartile.MIDPOINT)
        assertFalse(policy.isAdBreakFinished(slot))
        policy.onAdFinished(slot)
        policy.onAdBreakFinished(slot.adBreak)
        assertEquals(listOf("started pre", "FIRST_QUARTILE", "MIDPOINT", "finished", "break finished"), seen)

        // Without a pause request the ad player's first play opens the break, and its end closes it.
        assertTrue(policy.isAdBreakStarting(5.0, -1.0, slot))
        // A second query on the same slot returns false, so a break counts as starting only once.
        assertFalse(policy.isAdBreakStarting(5.0, -1.0, slot))
        // This break was opened by isAdBreakStarting rather than onAdBreakStarted, so the ad
        // player's end closes it.
        assertTrue(policy.isAdBreakFinished(slot))
    }
}
