/*
 * Component contract for choosing audio tracks: read the current track, list all tracks, and
 * select one by id.
 */
package com.bitmovin.player.component.audio;

import com.bitmovin.player.component.Component;
import com.bitmovin.player.config.track.AudioTrack;

public interface AudioModule extends Component {
    AudioTrack getAudio();

    AudioTrack[] getAvailableAudio();

    /**
     * @param trackId the id of one of getAvailableAudio(), or null for automatic choice
     */
    void setAudio(String trackId);
}
