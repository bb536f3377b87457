package com.bitmovin.player.component.event;

import com.bitmovin.player.component.Component;

/**
 * The player's event bus as a component; emit is the same delivery as dispatch.
 */
public interface EventDispatcher extends Component, EventEmitter {
    <L, E> void emit(Class<L> listenerType, E event);
}
