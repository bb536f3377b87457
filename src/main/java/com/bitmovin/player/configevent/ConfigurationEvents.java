/*
 * Wraps a configuration in a ConfigurationUpdatedEvent and sends it to
 * OnConfigurationUpdatedListener subscribers through the given emitter; dispatchUpdate only
 * forwards to fireUpdate.
 */
package com.bitmovin.player.configevent;

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent;
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener;
import com.bitmovin.player.component.event.EventEmitter;
import com.bitmovin.player.config.Configuration;

public final class ConfigurationEvents {
    public static final void dispatchUpdate(final Configuration configuration, final EventEmitter dispatcher) {
        fireUpdate(configuration, dispatcher);
    }

    private static final void fireUpdate(final Configuration configuration, final EventEmitter dispatcher) {
        // A null emitter turns the call into a silent no-op, so callers need no null check of
        // their own.
        if (dispatcher == null) {
            return;
        }

        dispatcher.dispatch(OnConfigurationUpdatedListener.class,
                            new ConfigurationUpdatedEvent(configuration));
    }
}
