/*
 * Drives the wrapped ExoPlayer for play, pause, seek, time shift, speed, seek mode and volume, and
 * emits Play, Paused, Seek and Seeked events around those calls. Volume and mute are kept here and
 * mapped onto the player's 0 to 1 volume. A player listener closes pending seeks and an analytics
 * listener counts dropped frames; both are attached only between start and stop.
 */
package com.bitmovin.player.component.timeline

import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.SeekEvent
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.listener.OnPausedListener
import com.bitmovin.player.api.event.listener.OnPlayListener
import com.bitmovin.player.api.event.listener.OnSeekListener
import com.bitmovin.player.api.event.listener.OnSeekedListener
import com.bitmovin.player.component.BasePlayerComponent
import com.bitmovin.player.component.ServiceLocator
import com.bitmovin.player.config.SeekMode
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener

/**
 * Controls the player and tells listeners of play, pause and seeks. Volume is 0 to 100.
 */
class TimelineComponent(serviceLocator: ServiceLocator, private val exoPlayer: ExoPlayerWrapper) :
    BasePlayerComponent(TimelineModule::class.java, serviceLocator), TimelineModule {

    private var volume = 100
    private var muted = false
    private var droppedVideoFrames = 0
    /**
     * Set by an event-emitting seek; the next STATE_READY clears it and emits Seeked, so several
     * quick seeks yield one Seeked.
     */
    private var seekPending = false

    private val playerListener = object : Player.EventListener {
        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_READY && seekPending) {
                seekPending = false
                eventModule?.emit(OnSeekedListener::class.java, SeekedEvent())
            }
        }
    }

    private val analyticsListener = object : AnalyticsListener {
        override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
            // Summed across callbacks and never reset here, so it counts every drop reported while
            // attached.
            droppedVideoFrames += droppedFrames
        }
    }

    override fun start() {
        exoPlayer.addPlayerListener(playerListener)
        exoPlayer.addAnalyticsListener(analyticsListener)
        super.start()
    }

    override fun stop() {
        exoPlayer.removePlayerListener(playerListener)
        exoPlayer.removeAnalyticsListener(analyticsListener)
        super.stop()
    }

    private val currentTime: Double
        get() = exoPlayer.currentPosition / 1000.0

    override fun play() {
        // A player that already wants to play gets no second Play event. Play is emitted before
        // the player starts, with the position in seconds.
        if (exoPlayer.isPlayWhenReady) return
        eventModule?.emit(OnPlayListener::class.java, PlayEvent(currentTime))
        exoPlayer.setPlayWhenReady(true)
    }

    override fun pause() {
        if (!exoPlayer.isPlayWhenReady) return
        exoPlayer.setPlayWhenReady(false)
        eventModule?.emit(OnPausedListener::class.java, PausedEvent())
    }

    /**
     * Buffering while playback is wanted still counts as playing, so a stall is both playing and
     * stalled; idle and ended never count.
     */
    override fun isPlaying(): Boolean = exoPlayer.isPlayWhenReady &&
            (exoPlayer.playbackState == Player.STATE_READY || exoPlayer.playbackState == Player.STATE_BUFFERING)

    override fun isPaused(): Boolean = !exoPlayer.isPlayWhenReady

    override fun isStalled(): Boolean = exoPlayer.isPlayWhenReady && exoPlayer.playbackState == Player.STATE_BUFFERING

    override fun isLive(): Boolean {
        val timeline = exoPlayer.currentTimeline
        val index = exoPlayer.currentWindowIndex
        return index >= 0 && index < timeline.windowCount && timeline.getWindow(index, Timeline.Window()).isLive
    }

    override fun isMuted(): Boolean = muted

    override fun mute() {
        muted = true
        exoPlayer.setVolume(0f)
    }

    override fun unmute() {
        muted = false
        exoPlayer.setVolume(volume / 100f)
    }

    override fun getVolume(): Int = volume

    override fun setVolume(volume: Int) {
        // Out-of-range input is clamped and stored even while muted. 150 becomes 100 and plays at
        // 1.0, and 40 plays at 0.4 but only after unmute if muted.
        this.volume = volume.coerceIn(0, 100)
        if (!muted) exoPlayer.setVolume(this.volume / 100f)
    }

    override fun getPlaybackSpeed(): Float = exoPlayer.playbackParameters.speed

    override fun setPlaybackSpeed(speed: Float) {
        // Zero and negative speeds are ignored, keeping the current speed.
        if (speed > 0f) exoPlayer.setPlaybackParameters(PlaybackParameters(speed))
    }

    override fun getDroppedVideoFrames(): Int = droppedVideoFrames

    override fun seek(time: Double) = seek(time, true)

    override fun seek(time: Double, emitEvents: Boolean) {
        if (emitEvents) {
            // The flag is set before the seek, so the READY that follows closes it. A silent seek
            // leaves an earlier pending flag untouched.
            seekPending = true
            eventModule?.emit(OnSeekListener::class.java, SeekEvent())
        }
        // Seconds become milliseconds by truncation, so 12.3456 seeks to 12345 ms.
        exoPlayer.seekTo((time * 1000).toLong())
    }

    override fun timeShift(offset: Double) = timeShift(offset, true)

    override fun timeShift(offset: Double, emitEvents: Boolean) {
        val duration = exoPlayer.duration
        if (!isLive || duration == C.TIME_UNSET) return
        // Offsets count back from the window duration and are capped at 0. With 60000 ms, -10
        // seeks to 50 s, +5 to 60 s and -100 to 0.
        seek(maxOf(duration / 1000.0 + minOf(offset, 0.0), 0.0), emitEvents)
    }

    override fun setSeekMode(seekMode: SeekMode?) {
        exoPlayer.setSeekParameters(when (seekMode) {
            SeekMode.EXACT -> SeekParameters.EXACT
            SeekMode.CLOSEST_SYNC -> SeekParameters.CLOSEST_SYNC
            SeekMode.PREVIOUS_SYNC -> SeekParameters.PREVIOUS_SYNC
            SeekMode.NEXT_SYNC -> SeekParameters.NEXT_SYNC
            null -> SeekParameters.DEFAULT
        })
    }
}
