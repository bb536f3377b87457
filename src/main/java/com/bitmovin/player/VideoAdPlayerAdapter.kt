/*
 * Plays IMA SDK ads on a BitmovinPlayer by turning player events into VideoAdPlayer callbacks. Ad
 * calls such as loadAd, playAd and stopAd map onto load, play and unload. The listeners registered
 * in init report play, pause, error, end and quartile progress back to the callbacks. Callbacks
 * that are AdPlayerCallbackAdapter instances also receive playing, source-loading and quartile
 * notices. Two flags are shared across the listeners: pendingPlay tells a first play from a
 * resume, and adEnded keeps the end notice to one per loaded source.
 */
package com.bitmovin.player

import android.content.Context
import com.bitmovin.player.ads.AdPlayerCallbackAdapter
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.PlayingEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.listener.OnErrorListener
import com.bitmovin.player.api.event.listener.OnPausedListener
import com.bitmovin.player.api.event.listener.OnPlayListener
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnPlayingListener
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener
import com.bitmovin.player.api.event.listener.OnTimeChangedListener
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.ProgressiveSource
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.model.advertising.AdQuartile
import com.bitmovin.player.util.time.TimeUtil
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import java.util.HashSet

internal class VideoAdPlayerAdapter(context: Context) : BitmovinPlayer(context, PlayerConfiguration(), false, false), VideoAdPlayer {

    /**
     * A set, so adding the same callback twice has no effect. Notification order follows HashSet
     * iteration and is not fixed.
     */
    private val callbacks = HashSet<VideoAdPlayer.VideoAdPlayerCallback>()
    /**
     * True until the first PlayEvent after a load, which then reports onPlay. Later PlayEvents
     * report onResume.
     */
    private var pendingPlay = true
    /**
     * Shared by the finished and unloaded listeners so that only the first of them sends onEnded.
     * Cleared when a new source loads.
     */
    private var adEnded = false

    private val playingListener = object: OnPlayingListener {
        override fun onPlaying(event: PlayingEvent) {
            // Only AdPlayerCallbackAdapter callbacks receive onAdPlaying. Plain VideoAdPlayer
            // callbacks are skipped.
            callbacks.filter { it is AdPlayerCallbackAdapter }.map { it as AdPlayerCallbackAdapter }.forEach { it.onAdPlaying() }
        }
    }

    private val playListener = object: OnPlayListener {
        override fun onPlay(event: PlayEvent) {
            callbacks.forEach {
                if (pendingPlay) {
                    it.onPlay()
                } else {
                    it.onResume()
                }
            }
            // Cleared after notifying, so every callback sees the same onPlay or onResume for this
            // event.
            pendingPlay = false
        }
    }

    private val playbackFinishedListener = object: OnPlaybackFinishedListener {
        override fun onPlaybackFinished(event: PlaybackFinishedEvent) {
            // Check if we already sent the ended event, to avoid sending it twice
            if (adEnded) {
                return
            }
            adEnded = true

            callbacks.forEach {
                it.onEnded()
            }
        }
    }

    private val sourceUnloadedListener = object: OnSourceUnloadedListener {
        override fun onSourceUnloaded(event: SourceUnloadedEvent) {
            // Check if we already sent the ended event, to avoid sending it twice
            if (adEnded) {
                return
            }
            // Also reached through stopAd, which unloads the source, so stopping an ad before it
            // finishes still sends one onEnded.
            adEnded = true

            callbacks.forEach {
                it.onEnded()
            }
        }
    }

    private val sourceLoadedListener = object: OnSourceLoadedListener {
        override fun onSourceLoaded(event: SourceLoadedEvent) {
            // Arms a fresh onEnded for the newly loaded ad.
            adEnded = false
        }
    }

    private val pausedListener = object: OnPausedListener {
        override fun onPaused(event: PausedEvent) {
            callbacks.forEach {
                it.onPause()
            }
        }
    }

    private val errorListener = object: OnErrorListener {
        override fun onError(event: ErrorEvent) {
            callbacks.forEach {
                it.onError()
            }
        }
    }

    private val timeChangedListener = object: OnTimeChangedListener {
        // Owned by this listener only. It persists across ads because nothing resets it on load.
        private val quartileStates = QuartileStateMap(AdQuartile::class.java)

        override fun onTimeChanged(event: TimeChangedEvent) {
            val totalDuration = duration
            // A zero duration would make progress NaN or infinite, so quartiles are not evaluated
            // until a duration is known.
            if (totalDuration == 0.0) {
                return
            }

            for (quartile in quartileStates.keys) {
                val currentTime = event.time
                // Fraction of the ad played. For example, time 5 with duration 20 gives 0.25,
                // which is compared against each quartile's percentage.
                val progress = currentTime/totalDuration

                if (progress < quartile.percentage) {
                    // Seeking back below a quartile re-arms it, so crossing it again notifies once
                    // more.
                    quartileStates[quartile] = false
                } else {
                    // Notifies only on the transition from unreached to reached, so repeated time
                    // events past a quartile report it once.
                    if (quartileStates[quartile] != true) {
                        quartileStates[quartile] = true
                        notifyQuartileReached(quartile)
                    }
                }
            }
        }

        private fun notifyQuartileReached(quartile: AdQuartile) {
            callbacks.forEach { callback ->
                if (callback is AdPlayerCallbackAdapter) {
                    callback.onAdQuartileReached(quartile)
                }
            }
        }

    }

    init {
        addEventListener(errorListener)
        addEventListener(pausedListener)
        addEventListener(playListener)
        addEventListener(playingListener)
        addEventListener(playbackFinishedListener)
        addEventListener(sourceUnloadedListener)
        addEventListener(sourceLoadedListener)
        addEventListener(timeChangedListener)
    }

    override fun addCallback(videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback) {
        callbacks.add(videoAdPlayerCallback)
    }

    override fun getAdProgress(): VideoProgressUpdate {
        // A negative duration is treated as not ready. A duration of zero still yields a progress
        // update.
        return if (duration < 0) {
            VideoProgressUpdate.VIDEO_TIME_NOT_READY
        } else {
            VideoProgressUpdate(TimeUtil.secondsToMilliseconds(currentTime), TimeUtil.secondsToMilliseconds(duration))
        }
    }

    override fun loadAd(sourceURL: String) {
        var sourceItem: SourceItem
        try {
            sourceItem = SourceItem(sourceURL)
        } catch (e: IllegalArgumentException) {
            sourceItem = SourceItem(ProgressiveSource(sourceURL))
        }

        val sourceConfig = SourceConfiguration()
        sourceConfig.addSourceItem(sourceItem)

        // Sent before load, so adapters see the source item before any player events for it.
        callbacks.forEach {
            if (it is AdPlayerCallbackAdapter) {
                it.onAdSourceLoading(sourceItem)
            }
        }

        load(sourceConfig)
        // Set after load so the next PlayEvent is reported as onPlay rather than onResume.
        pendingPlay = true
    }

    override fun pauseAd() {
        pause()
    }

    override fun playAd() {
        play()
    }

    override fun removeCallback(videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback) {
        callbacks.remove(videoAdPlayerCallback)
    }

    override fun resumeAd() {
        play()
    }

    override fun stopAd() {
        // Unloading fires the source-unloaded listener, which sends onEnded unless it was already
        // sent.
        unload()
    }
}
