package com.bitmovin.player.api.event.listener;

/**
 * Base of every player event listener; T is the event type the listener receives.
 */
public interface EventListener<T> {
}
