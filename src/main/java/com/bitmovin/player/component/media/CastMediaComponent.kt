/*
 * Bridges cast receiver messages into OnPlayerStateListener calls. start registers the message
 * callback with the cast manager singleton and stop removes it; in between, each message is parsed
 * from JSON into ReceiverMessage and, when it holds a player state, passed to every registered
 * listener as a PlayerStateEvent. Listeners live in this component's own list, not on another bus.
 */
package com.bitmovin.player.component.media

import com.bitmovin.player.api.event.listener.EventListener
import com.bitmovin.player.cast.BitmovinCastManager
import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.component.BaseComponent
import com.bitmovin.player.json.JsonConverter
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener
import com.google.android.gms.cast.Cast
import com.google.gson.JsonParseException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * While started, reads the cast receiver's messages on the cast manager's namespace and hands the
 * player state they carry to the OnPlayerStateListeners.
 */
class CastMediaComponent : BaseComponent(CastPlayerEvents::class.java), CastPlayerEvents {

    /**
     * Copy-on-write, so a listener added or removed during delivery does not disturb the forEach
     * in progress.
     */
    private val playerStateListeners = CopyOnWriteArrayList<OnPlayerStateListener>()

    private val messageCallback = Cast.MessageReceivedCallback { _, _, message ->
        // The receiver sends other messages on the same namespace; only those with a player state
        // are read.
        val playerState = try {
            // fromJson gives null for an empty message, hence the safe call; a message without
            // playerState leaves that field null and is skipped.
            JsonConverter.getInstance().fromJson(message, ReceiverMessage::class.java)?.playerState
        } catch (e: JsonParseException) {
            null
        }
        if (playerState != null) {
            playerStateListeners.forEach { it.onPlayerState(PlayerStateEvent(playerState)) }
        }
    }

    override fun addEventListener(listener: EventListener<*>) {
        // Listeners of any other type are ignored without an error.
        if (listener is OnPlayerStateListener) {
            playerStateListeners.add(listener)
        }
    }

    override fun removeEventListener(listener: EventListener<*>) {
        playerStateListeners.remove(listener)
    }

    override fun start() {
        // The callback is added before the base start and removed after the base stop, so it is in
        // place for the whole started span.
        BitmovinCastManager.getInstance().addMessageReceivedCallback(messageCallback)
        super.start()
    }

    override fun stop() {
        super.stop()
        BitmovinCastManager.getInstance().removeMessageReceivedCallback(messageCallback)
    }

    /** A message from the receiver, as far as it is read here. */
    private class ReceiverMessage(val playerState: PlayerState?)
}
