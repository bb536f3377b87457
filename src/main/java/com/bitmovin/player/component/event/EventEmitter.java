/*
 * Listeners register without a type; dispatch picks which listeners receive an event by the
 * listener interface class, not by the event's class.
 */
package com.bitmovin.player.component.event;

import com.bitmovin.player.api.event.listener.EventListener;

/**
 * Delivers an event to every added listener of the given listener type.
 */
public interface EventEmitter {
    <L, E> void dispatch(Class<L> listenerType, E event);

    void addEventListener(EventListener<?> listener);

    void removeEventListener(EventListener<?> listener);
}
