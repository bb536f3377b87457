/*
 * Replaces the buffering decisions of DefaultLoadControl with thresholds held in microsecond
 * fields, which setters taking seconds may change at any time. onTracksSelected records whether a
 * video track is selected and sizes the allocator's byte target. shouldContinueLoading then checks
 * the video or audio minimum against the maximum and that byte target, and shouldStartPlayback
 * applies the start or rebuffer threshold. isLoading is the only state carried from one loading
 * call to the next, and reset clears it.
 */
package com.bitmovin.player.playback

import com.bitmovin.player.util.cast.microToSeconds
import com.bitmovin.player.util.cast.secondsToMicro
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util

/**
 * Adapter to provide a buffer length configuration API in seconds. It takes the loading and
 * playback-start decisions of [DefaultLoadControl] over with durations that can change at any time.
 */
open class LoadControlAdapter : DefaultLoadControl() {
    /**
     * Defaults start from the library's millisecond constants, multiplied by 1000 into
     * microseconds.
     */
    private var backBufferDurationUs = DEFAULT_BACK_BUFFER_DURATION_MS * 1000L
    private var bufferForPlaybackUs = DEFAULT_BUFFER_FOR_PLAYBACK_MS * 1000L
    private var bufferForPlaybackAfterRebufferUs = DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS * 1000L
    private var maxBufferUs = DEFAULT_MAX_BUFFER_MS * 1000L
    private var minBufferAudioUs = DEFAULT_MIN_BUFFER_MS * 1000L
    private var minBufferVideoUs = DEFAULT_MIN_BUFFER_MS * 1000L
    /**
     * Stored and returned by getForwardTargetLevel only; no loading or start decision here reads
     * it.
     */
    private var targetForwardDurationSec = DEFAULT_MAX_BUFFER_MS / 1000.0
    private var targetBufferBytes = DEFAULT_MIN_BUFFER_SIZE
    private var hasVideo = false
    private var isLoading = false

    var backBufferDurationSec: Double
        get() = backBufferDurationUs.microToSeconds()
        set(value) {
            backBufferDurationUs = value.secondsToMicro()
        }

    var bufferForPlaybackSec: Double
        get() = error("TimeConfig fields should not be used for accessing field values.")
        set(value) {
            bufferForPlaybackUs = value.secondsToMicro()
        }

    var bufferForPlaybackAfterRebufferSec: Double
        get() = bufferForPlaybackAfterRebufferUs.microToSeconds()
        set(value) {
            bufferForPlaybackAfterRebufferUs = value.secondsToMicro()
        }

    var maxBufferSec: Double
        get() = maxBufferUs.microToSeconds()
        set(value) {
            maxBufferUs = value.secondsToMicro()
        }

    var minBufferAudioSec: Double
        get() = error("TimeConfig fields should not be used for accessing field values.")
        set(value) {
            minBufferAudioUs = value.secondsToMicro()
        }

    var minBufferVideoSec: Double
        get() = error("TimeConfig fields should not be used for accessing field values.")
        set(value) {
            minBufferVideoUs = value.secondsToMicro()
        }

    fun setMaxForwardDuration(value: Double) { maxBufferSec = value }

    fun setMinForwardDuration(value: Double) {
        minBufferAudioSec = value
        minBufferVideoSec = value
    }

    fun setTargetForwardDuration(value: Double) { targetForwardDurationSec = value }

    fun setBufferForPlayback(value: Double) { bufferForPlaybackSec = value }

    fun setBufferForPlaybackAfterRebuffer(value: Double) { bufferForPlaybackAfterRebufferSec = value }

    fun setBackwardDuration(value: Double) { backBufferDurationSec = value }

    fun getForwardTargetLevel(): Double = targetForwardDurationSec

    fun getBackwardTargetLevel(): Double = backBufferDurationSec

    override fun onTracksSelected(renderers: Array<Renderer>, trackGroups: TrackGroupArray,
                                  trackSelections: Array<ExoTrackSelection>) {
        super.onTracksSelected(renderers, trackGroups, trackSelections)
        // The suppressed warning lets a null check run on entries typed as non-null. Any selected
        // video format makes the video minimum apply in shouldContinueLoading.
        hasVideo = trackSelections.any { @Suppress("SENSELESS_COMPARISON") (it != null) && MimeTypes.isVideo(it.selectedFormat.sampleMimeType) }
        // The byte target never drops below DEFAULT_MIN_BUFFER_SIZE, and it is set on the
        // allocator so that both sides compare against the same number.
        targetBufferBytes = maxOf(DEFAULT_MIN_BUFFER_SIZE, calculateTargetBufferBytes(renderers, trackSelections))
        (allocator as DefaultAllocator).setTargetBufferSize(targetBufferBytes)
    }

    override fun getBackBufferDurationUs(): Long = backBufferDurationUs

    override fun shouldContinueLoading(playbackPositionUs: Long, bufferedDurationUs: Long, playbackSpeed: Float): Boolean {
        val targetBufferSizeReached = allocator.totalBytesAllocated >= targetBufferBytes
        var minBufferUs = if (hasVideo) minBufferVideoUs else minBufferAudioUs
        if (playbackSpeed > 1) {
            // Faster playback drains media faster, so the minimum is scaled into media time and
            // capped at the maximum. For example, a 10 s minimum at speed 2 becomes 20 s, or the
            // maximum if that is smaller.
            minBufferUs = minOf(Util.getMediaDurationForPlayoutDuration(minBufferUs, playbackSpeed), maxBufferUs)
        }
        // A floor of 500000 µs keeps the minimum at no less than half a second, even after a zero
        // or tiny setting.
        minBufferUs = maxOf(minBufferUs, 500_000L)
        // Hysteresis: below the minimum, loading turns on unless the byte target is met; at or
        // past the maximum, or at the byte target, it turns off; in between, the previous decision
        // is kept.
        if (bufferedDurationUs < minBufferUs) {
            isLoading = !targetBufferSizeReached
        } else if (bufferedDurationUs >= maxBufferUs || targetBufferSizeReached) {
            isLoading = false
        }
        return isLoading
    }

    override fun shouldStartPlayback(bufferedDurationUs: Long, playbackSpeed: Float, rebuffering: Boolean,
                                     targetLiveOffsetUs: Long): Boolean {
        // Buffered media time is turned into wall-clock playout time; for example, 4 s buffered at
        // speed 2 lasts 2 s.
        val playoutUs = Util.getPlayoutDurationForMediaDuration(bufferedDurationUs, playbackSpeed)
        var minBufferDurationUs = if (rebuffering) bufferForPlaybackAfterRebufferUs else bufferForPlaybackUs
        if (targetLiveOffsetUs != C.TIME_UNSET) {
            // For live streams the threshold is at most half the target live offset; for example,
            // a 6 s offset caps it at 3 s.
            minBufferDurationUs = minOf(targetLiveOffsetUs / 2, minBufferDurationUs)
        }
        // A threshold of zero or less starts playback at once, and reaching the byte target also
        // allows a start regardless of the buffered duration.
        return minBufferDurationUs <= 0 || playoutUs >= minBufferDurationUs ||
                allocator.totalBytesAllocated >= targetBufferBytes
    }

    /**
     * Loading starts over against the current durations; the allocator also drops its free memory
     * when resetAllocator is set.
     */
    fun reset(resetAllocator: Boolean) {
        // With isLoading false, a buffer between the minimum and the maximum does not resume
        // loading until it falls below the minimum.
        isLoading = false
        if (resetAllocator) {
            (allocator as DefaultAllocator).reset()
        }
    }
}
