/*
 * Holds listeners in a copy-on-write list. emit reflects over the listener interface to find its
 * callback, then invokes that callback on each listener implementing the interface, and dispatch
 * simply forwards to emit.
 */
package com.bitmovin.player.component.event;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.component.BaseComponent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event bus: calls the one callback of each listener that implements the emitted listener type,
 * in the order the listeners were added.
 */
public class PlayerEventDispatcher extends BaseComponent implements EventDispatcher {
    /**
     * Copy-on-write lets a callback add or remove listeners during delivery while the loop keeps
     * iterating its own snapshot.
     */
    private final List<EventListener<?>> listeners = new CopyOnWriteArrayList<>();

    public PlayerEventDispatcher() {
        super(EventDispatcher.class);
    }

    @Override
    public <L, E> void emit(Class<L> listenerType, E event) {
        Method callback = null;
        // Takes the last public single-argument method not declared by Object, for example
        // onPaused for OnPausedListener; an interface with several such methods gets only the last
        // one that getMethods lists, and that order is not fixed.
        for (Method method : listenerType.getMethods()) {
            if (method.getDeclaringClass() != Object.class && method.getParameterTypes().length == 1) {
                callback = method;
            }
        }
        // A type with no such method, such as the bare EventListener, delivers nothing.
        if (callback == null) {
            return;
        }

        for (EventListener<?> listener : listeners) {
            // An event goes only to listeners that implement listenerType; any others are skipped
            // rather than treated as errors.
            if (!listenerType.isInstance(listener)) {
                continue;
            }
            try {
                callback.invoke(listener, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // A listener's RuntimeException is rethrown as it is, which stops delivery to
                // later listeners; a checked cause is wrapped in IllegalStateException.
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                throw new IllegalStateException(e.getCause());
            }
        }
    }

    @Override
    public <L, E> void dispatch(Class<L> listenerType, E event) {
        emit(listenerType, event);
    }

    @Override
    public void addEventListener(EventListener<?> listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // emit.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeEventListener(EventListener<?> listener) {
        listeners.remove(listener);
    }
}
