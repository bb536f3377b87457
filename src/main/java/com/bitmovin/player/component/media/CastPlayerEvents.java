/*
 * Component interface for adding and removing listeners; CastMediaComponent keeps only those that
 * implement OnPlayerStateListener.
 */
package com.bitmovin.player.component.media;

import com.bitmovin.player.api.event.listener.EventListener;
import com.bitmovin.player.component.Component;

/**
 * Listeners of the state a cast receiver reports.
 */
public interface CastPlayerEvents extends Component {
    void addEventListener(EventListener<?> listener);

    void removeEventListener(EventListener<?> listener);
}
