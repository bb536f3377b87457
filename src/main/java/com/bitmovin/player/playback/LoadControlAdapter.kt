package com.bitmovin.player.playback

import com.bitmovin.player.util.cast.microToSeconds
import com.bitmovin.player.util.cast.secondsToMicro
import com.google.android.exoplayer2.DefaultLoadControl

/**
 * Adapter to provide a buffer length configuration API in seconds.
 */
open class LoadControlAdapter : DefaultLoadControl() {
    var backBufferDurationSec: Double
        get() = backBufferDurationUs.microToSeconds()
        set(value) {
            backBufferDurationUs = value.secondsToMicro()
        }

    /**
     * Write-only: reading throws IllegalStateException from error(), so only the setter may be
     * used.
     */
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

    /**
     * Write-only, like bufferForPlaybackSec; the getter always throws.
     */
    var minBufferAudioSec: Double
        get() = error("TimeConfig fields should not be used for accessing field values.")
        set(value) {
            minBufferAudioUs = value.secondsToMicro()
        }

    /**
     * Write-only, like bufferForPlaybackSec; the getter always throws.
     */
    var minBufferVideoSec: Double
        get() = error("TimeConfig fields should not be used for accessing field values.")
        set(value) {
            minBufferVideoUs = value.secondsToMicro()
        }

    override fun reset(resetAllocator: Boolean) {
        super.reset(resetAllocator)
    }
}
