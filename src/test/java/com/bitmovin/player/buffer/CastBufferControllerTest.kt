package com.bitmovin.player.buffer

import com.bitmovin.player.api.event.listener.EventListener
import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.component.BaseComponent
import com.bitmovin.player.component.ComponentKind
import com.bitmovin.player.component.ComponentRegistry
import com.bitmovin.player.component.media.CastPlayerEvents
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener
import org.junit.Assert.assertEquals
import org.junit.Test

/** Buffer lengths from the state the cast receiver reports, only while the controller runs (job: cast buffer levels). */
class CastBufferControllerTest {
    private class Receiver : BaseComponent(CastPlayerEvents::class.java), CastPlayerEvents {
        val listeners = mutableListOf<OnPlayerStateListener>()
        override fun addEventListener(listener: EventListener<*>) { listeners.add(listener as OnPlayerStateListener) }
        override fun removeEventListener(listener: EventListener<*>) { listeners.remove(listener) }
        fun report(audio: Double, video: Double) = listeners.toList().forEach { it.onPlayerState(PlayerStateEvent(PlayerState(audio, video))) }
    }

    @Test
    fun readsBufferLengthsFromTheReceiverState() {
        val locator = ComponentRegistry().forKind(ComponentKind.PLAYER)
        val receiver = Receiver()
        locator.register(receiver)
        val controller = CastBufferController(locator)
        locator.register(controller)
        assertEquals(0.0, controller.videoBufferLength, 0.0)

        receiver.report(4.0, 6.5)
        assertEquals(4.0, controller.audioBufferLength, 0.0)
        assertEquals(6.5, controller.videoBufferLength, 0.0)

        controller.stop()
        receiver.report(1.0, 1.0)
        assertEquals(6.5, controller.videoBufferLength, 0.0)
    }
}
