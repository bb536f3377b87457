/*
 * Implements BufferApi by passing each call straight to internal buffer methods on the
 * BitmovinPlayer it is constructed with.
 */
package com.bitmovin.player

import com.bitmovin.player.api.BufferApi
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType

class BitmovinBufferApi internal constructor(
        private val bitmovinPlayer: BitmovinPlayer): BufferApi {

    override fun getLevel(type: BufferType, media: MediaType): BufferLevel {
        // The player supplies the result as it is, with no fallback for an unset level.
        return bitmovinPlayer.bufferApiGetLevel(type, media)
    }

    override fun setTargetLevel(type: BufferType, targetLevel: Double) {
        bitmovinPlayer.bufferApiSetTargetLevel(type, targetLevel)
    }
}
