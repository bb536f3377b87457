/*
 * Contract for side-loading and removing subtitle tracks, choosing one by id or none, and reading
 * the current and available ones.
 */
package com.bitmovin.player.component.subtitle;

import com.bitmovin.player.component.Component;
import com.bitmovin.player.config.track.SubtitleTrack;

public interface SubtitleModule extends Component {
    void addSubtitle(SubtitleTrack track);

    void removeSubtitle(String trackId);

    /**
     * @param trackId the id of one of getAvailableSubtitles(), or null to show none
     */
    void setSubtitle(String trackId);

    SubtitleTrack getSubtitle();

    SubtitleTrack[] getAvailableSubtitles();
}
