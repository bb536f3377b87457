/*
 * Listens to the ExoPlayer wrapper between start and stop, and turns playback states, playing
 * changes, errors, first frames and size changes into player events. Two flags shared by the
 * callbacks give the state handling its memory. ready lets Ready fire once per prepare and gates
 * stall detection, and stalled pairs each StallStarted with one StallEnded. Going idle clears
 * both.
 */
package com.bitmovin.player.component.status

import com.bitmovin.player.PlayerUtil
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.PlayingEvent
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent
import com.bitmovin.player.api.event.data.StallEndedEvent
import com.bitmovin.player.api.event.data.StallStartedEvent
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnPlayingListener
import com.bitmovin.player.api.event.listener.OnReadyListener
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener
import com.bitmovin.player.api.event.listener.OnStallEndedListener
import com.bitmovin.player.api.event.listener.OnStallStartedListener
import com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener
import com.bitmovin.player.component.BasePlayerComponent
import com.bitmovin.player.component.ServiceLocator
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.video.VideoSize

/**
 * Turns the player's state changes into events: ready once per prepared source, playing, stalls,
 * playback finished, first frame, video size and errors.
 */
class StatusComponent(serviceLocator: ServiceLocator, private val exoPlayer: ExoPlayerWrapper) :
    BasePlayerComponent(StatusComponent::class.java, serviceLocator) {

    /**
     * True from the first STATE_READY until STATE_IDLE. It prevents repeat Ready events and keeps
     * initial loading from counting as a stall.
     */
    private var ready = false
    private var stalled = false

    private val playerListener = object : Player.EventListener {
        override fun onPlaybackStateChanged(state: Int) {
            when (state) {
                Player.STATE_READY -> {
                    if (!ready) {
                        ready = true
                        eventModule?.emit(OnReadyListener::class.java, ReadyEvent())
                    }
                    // Any READY state closes an open stall, so each StallStarted gets exactly one
                    // StallEnded.
                    if (stalled) {
                        stalled = false
                        eventModule?.emit(OnStallEndedListener::class.java, StallEndedEvent())
                    }
                }
                // Buffering counts as a stall only after the first ready, once per stall and only
                // while playback is wanted. Buffering while paused or before the first ready emits
                // nothing.
                Player.STATE_BUFFERING -> if (ready && !stalled && exoPlayer.isPlayWhenReady) {
                    stalled = true
                    eventModule?.emit(OnStallStartedListener::class.java, StallStartedEvent())
                }
                // Emitted on every change to STATE_ENDED; the flags stay as they are until idle.
                Player.STATE_ENDED -> eventModule?.emit(OnPlaybackFinishedListener::class.java, PlaybackFinishedEvent())
                Player.STATE_IDLE -> {
                    ready = false
                    stalled = false
                }
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Fires on each change to playing, so resuming after a pause or stall emits Playing
            // again.
            if (isPlaying) eventModule?.emit(OnPlayingListener::class.java, PlayingEvent())
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // Every player error is reported with the general code. A null message becomes the
            // text "null" through toString.
            playerModule?.reportError(PlayerUtil.ERROR_CODE_GENERAL, error, error.message.toString())
        }
    }

    private val videoListener = object : AnalyticsListener {
        override fun onRenderedFirstFrame(eventTime: AnalyticsListener.EventTime, output: Any, renderTimeMs: Long) {
            eventModule?.emit(OnRenderFirstFrameListener::class.java, RenderFirstFrameEvent())
        }

        override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) {
            eventModule?.emit(OnVideoSizeChangedListener::class.java,
                    VideoSizeChangedEvent(videoSize.width, videoSize.height, videoSize.pixelWidthHeightRatio))
        }
    }

    /**
     * Listeners attach before the base start and detach in stop, so events flow only while the
     * component is started.
     */
    override fun start() {
        exoPlayer.addPlayerListener(playerListener)
        exoPlayer.addAnalyticsListener(videoListener)
        super.start()
    }

    override fun stop() {
        exoPlayer.removePlayerListener(playerListener)
        exoPlayer.removeAnalyticsListener(videoListener)
        super.stop()
    }
}
