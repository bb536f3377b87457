/*
 * Contract for fetching the thumbnail that covers a playback position.
 */
package com.bitmovin.player.component.thumbnail;

import com.bitmovin.player.component.Component;
import com.bitmovin.player.config.Thumbnail;

public interface ThumbnailModule extends Component {
    /**
     * @param time playback position in seconds
     * @return the thumbnail for that position, or null when there is none (yet)
     */
    Thumbnail getThumbnail(double time);
}
