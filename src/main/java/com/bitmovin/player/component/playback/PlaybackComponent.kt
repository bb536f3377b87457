/*
 * Converts the wrapped player's millisecond clock into seconds for position, duration, time shift
 * and latency, and treats a stream as live only when the current timeline window says so. Latency
 * compares a wall-clock time, taken from a SyncHost offset when one is registered, against the
 * window start plus the current position. The target latency is passed to the player's live speed
 * control, while the two synchronization configurations are only stored and returned by this
 * class.
 */
package com.bitmovin.player.component.playback

import android.os.SystemClock
import com.bitmovin.player.component.BasePlayerComponent
import com.bitmovin.player.component.ServiceLocator
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration
import com.bitmovin.player.livesync.SyncHost
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Timeline

/**
 * Reads position, duration and live timing from the player; a live stream's window ends at the
 * live edge.
 */
class PlaybackComponent(serviceLocator: ServiceLocator, private val exoPlayer: ExoPlayerWrapper) :
    BasePlayerComponent(PlaybackModule::class.java, serviceLocator), PlaybackModule {

    /**
     * A value of -1 means no override has been set.
     */
    private var targetLatency = -1.0
    private var catchupConfiguration: LowLatencySynchronizationConfiguration? = null
    private var fallbackConfiguration: LowLatencySynchronizationConfiguration? = null

    private val liveWindow: Timeline.Window?
        get() {
            val timeline = exoPlayer.currentTimeline
            val index = exoPlayer.currentWindowIndex
            // An empty timeline or an out-of-range index yields null, so every live-only value
            // falls back to 0.
            if (index < 0 || index >= timeline.windowCount) return null
            return timeline.getWindow(index, Timeline.Window()).takeIf { it.isLive }
        }

    override fun getCurrentTime(): Double = exoPlayer.currentPosition / 1000.0

    override fun getDuration(): Double {
        val duration = exoPlayer.duration
        // C.TIME_UNSET reads as 0.0 rather than being converted as if it were a real millisecond
        // count.
        return if (duration == C.TIME_UNSET) 0.0 else duration / 1000.0
    }

    /**
     * For a live stream this is the window length negated: a 60 s window gives -60.
     */
    override fun getMaxTimeShift(): Double = if (liveWindow != null) -duration else 0.0

    /**
     * Example: a position of 50 s in a 60 s window gives -10; a position past the duration is
     * clamped to 0.
     */
    override fun getTimeShift(): Double = if (liveWindow != null) minOf(currentTime - duration, 0.0) else 0.0

    /** Seconds the played position is behind the synchronized wall clock. */
    override fun getLatency(): Double {
        val window = liveWindow ?: return 0.0
        // A window without a wall-clock start gives no basis for latency, so 0 is returned.
        if (window.windowStartTimeMs == C.TIME_UNSET) return 0.0
        // timeOffset plus elapsedRealtime must give epoch milliseconds to compare with
        // windowStartTimeMs; without a SyncHost the device clock is used.
        val now = host.get(SyncHost::class.java)?.let { it.timeOffset + SystemClock.elapsedRealtime() }
            ?: System.currentTimeMillis()
        // Example: now 1,000,120,000 ms, window start 1,000,000,000 ms and position 100,000 ms
        // give 20 s.
        return (now - window.windowStartTimeMs - exoPlayer.currentPosition) / 1000.0
    }

    override fun getTargetLatency(): Double = targetLatency

    /** Live playback speeds up or slows down toward the target; -1 leaves the stream's own target. */
    override fun setTargetLatency(latency: Double) {
        targetLatency = latency
        // Seconds become microseconds, so 3.5 becomes 3,500,000; any negative value, not only -1,
        // clears the override with C.TIME_UNSET.
        exoPlayer.livePlaybackSpeedControl.setTargetLiveOffsetOverrideUs(if (latency < 0) C.TIME_UNSET else (latency * 1_000_000).toLong())
    }

    override fun getCatchupConfiguration() = catchupConfiguration

    override fun setCatchupConfiguration(configuration: LowLatencySynchronizationConfiguration?) {
        catchupConfiguration = configuration
    }

    override fun getFallbackConfiguration() = fallbackConfiguration

    override fun setFallbackConfiguration(configuration: LowLatencySynchronizationConfiguration?) {
        fallbackConfiguration = configuration
    }
}
