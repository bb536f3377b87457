/*
 * Serves buffer queries during cast playback from the last player state received through the media
 * module's player state events. Lengths come straight from that state and are 0.0 when none is
 * stored. The forward level reports a target of -1.0, the backward level is an unset level, and
 * target changes are not applied.
 */
package com.bitmovin.player.buffer

import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.component.BasePlayerComponent
import com.bitmovin.player.component.ServiceLocator
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener

/**
 * Implementation for retrieving cast buffer related data.
 */
class CastBufferController(namespacedServiceLocator: ServiceLocator) :
        BasePlayerComponent(BufferControl::class.java, namespacedServiceLocator), BufferControl {

    /**
     * Replaced on each player state event while enabled, or directly through setPlayerState; null
     * makes both lengths read 0.0.
     */
    private var currentState: PlayerState? = null


    private val playerStateListener = object : OnPlayerStateListener {
        override fun onPlayerState(event: PlayerStateEvent) {
            if (!enabled) {
                return
            }

            setPlayerState(event.playerState)
        }
    }

    override fun getAudioBufferLength(): Double {
        return currentState?.audioBufferLength ?: 0.0
    }

    override fun getLevel(type: BufferType, media: MediaType): BufferLevel {
        return when (type) {
            BufferType.FORWARD_DURATION -> createCastBufferLevel(media)
            BufferType.BACKWARD_DURATION -> BufferLevel.createUnsetBufferLevel(media, type)
        }
    }

    override fun getVideoBufferLength(): Double {
        return currentState?.videoBufferLength ?: 0.0
    }

    override fun setTargetLevel(type: BufferType, value: Double) {
        // CURRENTLY UNSUPPORTED
    }

    override fun start() {
        // The listener is registered on the media module, and it is removed only after
        // super.stop().
        mediaModule?.addEventListener(playerStateListener)
        super.start()
    }

    override fun stop() {
        super.stop()
        mediaModule?.removeEventListener(playerStateListener)
    }

    fun setPlayerState(playerState: PlayerState?) {
        currentState = playerState
    }

    private fun createCastBufferLevel(type: MediaType): BufferLevel {
        val bufferLength = when (type) {
            MediaType.VIDEO -> videoBufferLength
            MediaType.AUDIO -> audioBufferLength
        }
        // The target level is always -1.0 here because no target is read from anywhere.
        return BufferLevel(bufferLength, -1.0, type, BufferType.FORWARD_DURATION)
    }

}
