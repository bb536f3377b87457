/*
 * Feeds content playback from a Bitmovin player into the player adapter base class, turning player
 * events into fire calls and answering the base class's queries from the player's state.
 * registerListeners builds a join timer and the listener objects, stores the listeners in events
 * and adds them to the player; unregisterListeners removes the same instances and stops the timer.
 * Join is not fired on play: fireStart starts the timer, and the timer fires join once a time
 * change event has arrived and the playhead has passed 0.1. fireStop stops the timer and clears
 * that flag for the next view.
 */
package com.npaw.youbora.lib6.bitmovin

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.api.event.data.AdBreakFinishedEvent
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.SeekEvent
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.listener.EventListener
import com.bitmovin.player.api.event.listener.OnAdBreakFinishedListener
import com.bitmovin.player.api.event.listener.OnErrorListener
import com.bitmovin.player.api.event.listener.OnPausedListener
import com.bitmovin.player.api.event.listener.OnPlayListener
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnSeekListener
import com.bitmovin.player.api.event.listener.OnSeekedListener
import com.bitmovin.player.api.event.listener.OnTimeChangedListener
import com.bitmovin.player.config.media.MediaSourceType
import com.npaw.youbora.lib6.Timer
import com.npaw.youbora.lib6.adapter.PlayerAdapter

open class BitmovinAdapter(player: BitmovinPlayer) : PlayerAdapter<BitmovinPlayer>(player) {

    private var joinTimer: Timer? = null
    /**
     * Set by a time change event and cleared in resetValues; the join timer waits for it.
     */
    private var timeChangedEventTriggered = false
    private var lastReportedBitrate: Long? = -1
    private val events = ArrayList<EventListener<*>>()

    /**
     * The init block comes after the field initializers, so events and the other fields already
     * exist when registerListeners runs.
     */
    init {
        registerListeners()
    }

    override fun registerListeners() {
        super.registerListeners()

        // Ticks with an interval argument of 100, checks both conditions on each tick, and stops
        // itself after firing join.
        joinTimer = Timer(object : Timer.TimerEventListener {
            override fun onTimerEvent(delta: Long) {
                val currentPlayhead = getPlayhead()
                if (currentPlayhead != null && timeChangedEventTriggered && currentPlayhead > 0.1) {
                    fireJoin()
                    joinTimer?.stop()
                }
            }
        }, 100)

        monitorPlayhead(true, false, 800)

        events.add(object : OnPlayListener {
            override fun onPlay(event: PlayEvent) {
                fireResume()
                fireStart()
            }
        })

        events.add(object : OnPausedListener {
            override fun onPaused(event: PausedEvent) {
                firePause()
            }
        })

        events.add(object : OnSeekListener {
            override fun onSeek(event: SeekEvent) {
                fireSeekBegin()
            }
        })

        events.add(object : OnSeekedListener {
            override fun onSeeked(event: SeekedEvent) {
                fireSeekEnd()
            }
        })

        events.add(object : OnTimeChangedListener {
            override fun onTimeChanged(event: TimeChangedEvent) {
                timeChangedEventTriggered = true
            }
        })

        events.add(object : OnPlaybackFinishedListener {
            override fun onPlaybackFinished(event: PlaybackFinishedEvent) {
                // Only the end of content stops the view; isAd must be false, so a null player,
                // which gives isAd null, does not stop the view either.
                if (player?.isAd == false) fireStop()
            }
        })

        events.add(object : OnAdBreakFinishedListener {
            override fun onAdBreakFinished(event: AdBreakFinishedEvent) {
                // toString gives the enum name, so stop fires only when the ads adapter reports a
                // post-roll; a missing plugin or ads adapter gives "null" and no stop.
                if (plugin?.adsAdapter?.getPosition().toString() == "POST") fireStop()
            }
        })

        events.add(object : OnErrorListener {
            override fun onError(event: ErrorEvent) {
                if (event.message == null) fireFatalError(null, "Unknown error", null)
                else fireFatalError("" + event.code, event.message, null)
            }
        })

        for (e in events) player?.addEventListener(e)
    }

    override fun unregisterListeners() {
        for (e in events) player?.removeEventListener(e)
        joinTimer?.stop()
        super.unregisterListeners()
    }

    // Custom values
    override fun getPlayrate() : Double {
        // While paused, the base rate is returned; otherwise the player's speed, or the base rate
        // when there is no player.
        if (flags.isPaused) return super.getPlayrate()
        val rate = player?.playbackSpeed?.toDouble()
        return rate ?: super.getPlayrate()
    }

    override fun getDuration() : Double? {
        val dur = player?.duration
        // A zero, negative or missing duration falls back to the base value.
        if (dur != null && dur > 0) return dur

        return super.getDuration()
    }

    override fun getIsLive() : Boolean? {
        // An infinite duration means live and any other positive duration means not live, so 120.0
        // gives false; a null or zero duration defers to the base class.
        val dur = getDuration() ?: 0.0
        if (getDuration() == Double.POSITIVE_INFINITY) return true
        if (dur > 0) return false
        return super.getIsLive()
    }

    override fun getResource() : String? {
        val source = player?.config?.sourceItem
        if (source != null) {
            // Only HLS and DASH sources with a non-null URL give a value; other types or a null
            // URL fall through to the base resource.
            when (source.type) {
                MediaSourceType.HLS -> {
                    source.hlsSource.url?.let { return it }
                }
                MediaSourceType.DASH -> {
                    source.dashSource.url?.let { return it }
                }
                else -> {}
            }
        }

        return super.getResource()
    }

    override fun getPlayhead() : Double? {
        return player?.currentTime
    }

    override fun getDroppedFrames() : Int? {
        return player?.droppedVideoFrames
    }

    override fun getVersion() : String {
        return "6.7.3-" + getPlayerName()
    }

    override fun fireStart(params: MutableMap<String, String>) {
        super.fireStart(params)
        if (joinTimer != null) joinTimer!!.start()
    }

    override fun fireStop(params: MutableMap<String, String>) {
        super.fireStop(params)
        joinTimer?.stop()
        // Clearing the time change flag makes the next view's join wait for a fresh time change
        // event.
        resetValues()
    }

    private fun resetValues() {
        lastReportedBitrate = -1
        timeChangedEventTriggered = false
    }

    override fun getPlayerName() : String {
        return "BitmovinPlayer"
    }
}
