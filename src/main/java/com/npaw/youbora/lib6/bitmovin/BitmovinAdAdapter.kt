/*
 * Reports ad playback from a Bitmovin player to the ad adapter base class by turning player ad
 * events into fire calls. registerListeners builds the listener objects once, keeps them in events
 * and adds them to the player. unregisterListeners removes those same instances before the base
 * cleanup runs. The ad start event stores the ad position and provider, which getPosition and
 * getAdProvider read later. fireStop clears the position after each ad.
 */
package com.npaw.youbora.lib6.bitmovin

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent
import com.bitmovin.player.api.event.data.AdClickedEvent
import com.bitmovin.player.api.event.data.AdErrorEvent
import com.bitmovin.player.api.event.data.AdFinishedEvent
import com.bitmovin.player.api.event.data.AdManifestLoadedEvent
import com.bitmovin.player.api.event.data.AdSkippedEvent
import com.bitmovin.player.api.event.data.AdStartedEvent
import com.bitmovin.player.api.event.listener.EventListener
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener
import com.bitmovin.player.api.event.listener.OnAdClickedListener
import com.bitmovin.player.api.event.listener.OnAdErrorListener
import com.bitmovin.player.api.event.listener.OnAdFinishedListener
import com.bitmovin.player.api.event.listener.OnAdManifestLoadedListener
import com.bitmovin.player.api.event.listener.OnAdSkippedListener
import com.bitmovin.player.api.event.listener.OnAdStartedListener
import com.npaw.youbora.lib6.adapter.AdAdapter

open class BitmovinAdAdapter(player: BitmovinPlayer) : AdAdapter<BitmovinPlayer>(player) {

    /**
     * Raw position string from the last ad start event; it is null before any ad and after each
     * stop.
     */
    private var adPosition: String? = null
    private var adProvider: String? = null
    /**
     * Keeps the exact listener instances so that the same objects can later be passed to
     * removeEventListener.
     */
    private val events = ArrayList<EventListener<*>>()

    init {
        registerListeners()
    }

    override fun registerListeners() {
        super.registerListeners()

        events.add(object : OnAdStartedListener {
            override fun onAdStarted(event: AdStartedEvent) {
                adPosition = event.position
                adProvider = event.clientType.toString()

                // Resume, start and join are all fired at once, in this order, from the single ad
                // start event.
                fireResume()
                fireStart()
                fireJoin()
            }
        })

        events.add(object : OnAdBreakFinishedListener {
            override fun onAdBreakFinished(event: AdBreakFinishedEvent) {
                fireAdBreakStop()
            }
        })

        events.add(object : OnAdManifestLoadedListener {
            override fun onAdManifestLoaded(event: AdManifestLoadedEvent) {
                fireManifest()
            }
        })

        events.add(object : OnAdFinishedListener {
            override fun onAdFinished(event: AdFinishedEvent) {
                fireStop()
            }
        })

        events.add(object : OnAdSkippedListener {
            override fun onAdSkipped(event: AdSkippedEvent) {
                fireSkip()
            }
        })

        events.add(object : OnAdClickedListener {
            override fun onAdClicked(event: AdClickedEvent) {
                fireClick(event.clickThroughUrl)
            }
        })

        events.add(object : OnAdErrorListener {
            override fun onAdError(event: AdErrorEvent) {
                // With no message, the error is reported with a null code and a fixed text;
                // otherwise the code is turned into a string by concatenation, so code 1001
                // becomes "1001".
                if (event.message == null) fireFatalError(null, "Unknown error", null)
                else fireFatalError("" + event.code, event.message, null)
            }
        })

        for (e in events) player?.addEventListener(e)
    }

    override fun unregisterListeners() {
        for (e in events) player?.removeEventListener(e)
        super.unregisterListeners()
    }

    /**
     * Maps the stored string: "pre" gives PRE, "post" gives POST, and anything else, including
     * null or a mid-roll value, gives UNKNOWN.
     */
    override fun getPosition(): AdPosition {
        var position = AdPosition.UNKNOWN

        if (adPosition == "pre") {
            position = AdPosition.PRE
        } else if (adPosition == "post") {
            position = AdPosition.POST
        }

        return position
    }

    /**
     * The base stop runs first, then the position is cleared, so getPosition returns UNKNOWN until
     * the next ad starts.
     */
    override fun fireStop(params: MutableMap<String, String>) {
        super.fireStop(params)
        resetValues()
    }

    override fun getAdProvider(): String? {
        return adProvider
    }

    private fun resetValues() {
        adPosition = null
    }

}
