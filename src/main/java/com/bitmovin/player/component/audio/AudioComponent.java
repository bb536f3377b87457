/*
 * Audio implementation of the track base. Each track group of the audio renderer becomes one
 * AudioTrack built from the group's first format, and choosing a track overrides the selection to
 * every format of that group, so the player can still adapt between the formats inside it. Passing
 * a null id hands the choice back to the selector.
 */
package com.bitmovin.player.component.audio;

import com.bitmovin.player.component.BaseTrackComponent;
import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.playback.ExoPlayerWrapper;
import com.bitmovin.player.playback.track.TrackSelector;
import com.bitmovin.player.playback.track.bandwidth.BandwidthMeter;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * Audio tracks are the audio track groups of the source (one per language or rendition).
 */
public class AudioComponent extends BaseTrackComponent implements AudioModule {

    public AudioComponent(ServiceLocator host, ExoPlayerWrapper player, TrackSelector trackSelector,
                          BandwidthMeter bandwidthMeter) {
        super(AudioModule.class, host, player, trackSelector, C.TRACK_TYPE_AUDIO);
    }

    @Override
    public AudioTrack getAudio() {
        // Returns null when nothing is selected or when the selected group is no longer among the
        // mapped groups.
        int group = currentGroupIndex();
        return group < 0 ? null : toTrack(trackGroups(), group);
    }

    @Override
    public AudioTrack[] getAvailableAudio() {
        TrackGroupArray groups = trackGroups();
        AudioTrack[] tracks = new AudioTrack[groups.length];
        for (int i = 0; i < groups.length; i++) {
            tracks[i] = toTrack(groups, i);
        }
        return tracks;
    }

    @Override
    public void setAudio(String trackId) {
        if (trackId == null) {
            // A null id clears the overrides instead of picking a group.
            selectAutomatically();
            return;
        }
        TrackGroupArray groups = trackGroups();
        for (int i = 0; i < groups.length; i++) {
            // Ids are recomputed on every call and compared in group order; the first match wins,
            // and an unknown id changes nothing.
            if (trackId.equals(toTrack(groups, i).getId())) {
                // Calling select with no track indices overrides the selection to the whole group.
                select(i);
                return;
            }
        }
    }

    private static AudioTrack toTrack(TrackGroupArray groups, int group) {
        // Only the group's first format supplies the id, label and language; for example, group 1
        // whose format has no id gets the id "1/0".
        Format format = groups.get(group).getFormat(0);
        return new AudioTrack(idOf(format, group, 0), format.label, format.language);
    }
}
