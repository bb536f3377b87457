/*
 * Contract for listing the video qualities of the loaded media, reading the loading and playing
 * ones, and picking one by id or adaptively.
 */
package com.bitmovin.player.component.quality.video;

import com.bitmovin.player.component.Component;
import com.bitmovin.player.config.quality.VideoQuality;

public interface VideoQualityModule extends Component {
    /** The quality chosen for loading. */
    VideoQuality getVideoQuality();

    VideoQuality[] getAvailableVideoQualities();

    /** The quality being played out. */
    VideoQuality getPlaybackVideoData();

    /**
     * @param qualityId the id of one of getAvailableVideoQualities(), or null for adaptive choice
     */
    void setVideoQuality(String qualityId);
}
