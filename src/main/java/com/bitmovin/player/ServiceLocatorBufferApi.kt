/*
 * Implements BufferApi on top of whatever BufferControl the ServiceLocator currently holds. When
 * that service is absent, reads give an unset level and writes are ignored.
 */
package com.bitmovin.player

import com.bitmovin.player.api.BufferApi
import com.bitmovin.player.buffer.BufferControl
import com.bitmovin.player.component.ServiceLocator
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType

class ServiceLocatorBufferApi internal constructor(
    private val serviceLocator: ServiceLocator
): BufferApi {

    /**
     * Looked up on every access, so a BufferControl registered or replaced later is picked up.
     */
    private val bufferApi: BufferControl?
        get() = serviceLocator.getService(BufferControl::class.java)

    override fun getLevel(type: BufferType, media: MediaType): BufferLevel {
        // Copied once so the lookup runs a single time and the null check holds for the call
        // below.
        val bufferApi = this.bufferApi

        return if (bufferApi != null) {
            // A registered control that returns no level is treated the same as a missing control.
            bufferApi.getLevel(type, media) ?: BufferLevel.createUnsetBufferLevel(media, type)
        } else {
            BufferLevel.createUnsetBufferLevel(media, type)
        }
    }

    override fun setTargetLevel(type: BufferType, targetLevel: Double) {
        bufferApi?.setTargetLevel(type, targetLevel)
    }
}
