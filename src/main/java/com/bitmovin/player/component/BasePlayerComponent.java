/*
 * Adds a ServiceLocator host to BaseComponent and exposes typed lookups of the player modules
 * through it. Each getter queries the host on every call, so it returns whatever is registered at
 * that moment.
 */
package com.bitmovin.player.component;

import com.bitmovin.player.configevent.ConfigModule;
import com.bitmovin.player.component.event.EventDispatcher;
import com.bitmovin.player.component.media.CastPlayerEvents;
import com.bitmovin.player.component.playback.PlaybackModule;
import com.bitmovin.player.errors.ErrorEmitter;
import com.bitmovin.player.component.timeline.TimelineModule;

import org.apache.commons.lang3.Validate;

public abstract class BasePlayerComponent extends BaseComponent {
    protected ServiceLocator host;

    /**
     * Creates a new BasePlayerComponent.
     * @param componentType Type of the component.
     * @param host The player host container.
     */
    public <T extends Component> BasePlayerComponent(Class<T> componentType, ServiceLocator host) {
        super(componentType);
        // A null host throws NullPointerException, so subclasses can use host without null checks.
        Validate.notNull(host);
        this.host = host;
    }

    /**
     * The getter names differ from the types they return: getMediaModule returns CastPlayerEvents
     * and getPlayerModule returns ErrorEmitter.
     */
    protected CastPlayerEvents getMediaModule() {
        return host.get(CastPlayerEvents.class);
    }

    protected ConfigModule getConfigModule() {
        return host.get(ConfigModule.class);
    }

    protected ErrorEmitter getPlayerModule() {
        return host.get(ErrorEmitter.class);
    }

    protected EventDispatcher getEventModule() {
        return host.get(EventDispatcher.class);
    }

    protected TimelineModule getTimelineModule() {
        return host.get(TimelineModule.class);
    }

    protected PlaybackModule getPlaybackModule() {
        return host.get(PlaybackModule.class);
    }
}
