/*
 * Contract for listing the audio qualities of the loaded media, reading the loading and playing
 * ones, and picking one by id or adaptively.
 */
package com.bitmovin.player.component.quality.audio;

import com.bitmovin.player.component.Component;
import com.bitmovin.player.config.quality.AudioQuality;

public interface AudioQualityModule extends Component {
    /** The quality chosen for loading. */
    AudioQuality getAudioQuality();

    AudioQuality[] getAvailableAudioQualities();

    /** The quality being played out. */
    AudioQuality getPlaybackAudioData();

    /**
     * @param qualityId the id of one of getAvailableAudioQualities(), or null for adaptive choice
     */
    void setAudioQuality(String qualityId);
}
