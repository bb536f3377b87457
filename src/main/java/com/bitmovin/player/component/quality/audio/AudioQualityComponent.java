/*
 * Presents the formats of one audio track group as AudioQuality values, and lets callers pin one
 * by id or hand the choice back. Ids come from idOf with the group index and the in-group index.
 * That makes getAudioQuality and getAvailableAudioQualities give equal ids for the same format,
 * which setAudioQuality matches against. The quality actually being decoded is tracked separately,
 * from input format change callbacks.
 */
package com.bitmovin.player.component.quality.audio;

import com.bitmovin.player.component.BaseTrackComponent;
import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.playback.ExoPlayerWrapper;
import com.bitmovin.player.playback.track.TrackSelector;
import com.bitmovin.player.playback.track.bandwidth.BandwidthMeter;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.source.TrackGroup;

/**
 * Audio qualities are the formats of the audio track being played.
 */
public class AudioQualityComponent extends BaseTrackComponent implements AudioQualityModule {
    /**
     * Written only by onAudioInputFormatChanged, so it is null until the first audio format
     * reaches the decoder.
     */
    private AudioQuality playbackData;

    public AudioQualityComponent(ServiceLocator host, ExoPlayerWrapper player, TrackSelector trackSelector,
                                 BandwidthMeter bandwidthMeter) {
        super(AudioQualityModule.class, host, player, trackSelector, C.TRACK_TYPE_AUDIO);
    }

    @Override
    public AudioQuality getAudioQuality() {
        Format format = currentFormat();
        // indexOf gives the format's place in the current selection, and getIndexInTrackGroup
        // turns that into its place in the group, the same index getAvailableAudioQualities passes
        // to idOf.
        return format == null ? null : toQuality(format, currentGroupIndex(),
                currentSelection().getIndexInTrackGroup(currentSelection().indexOf(format)));
    }

    @Override
    public AudioQuality[] getAvailableAudioQualities() {
        int group = qualityGroup();
        if (group < 0) {
            return new AudioQuality[0];
        }
        TrackGroup formats = trackGroups().get(group);
        AudioQuality[] qualities = new AudioQuality[formats.length];
        for (int i = 0; i < formats.length; i++) {
            qualities[i] = toQuality(formats.getFormat(i), group, i);
        }
        return qualities;
    }

    @Override
    public AudioQuality getPlaybackAudioData() {
        return playbackData;
    }

    @Override
    public void setAudioQuality(String qualityId) {
        int group = qualityGroup();
        if (group < 0) {
            return;
        }
        // With no id, select is called with the group alone. An id that matches no available
        // quality leaves the selection unchanged.
        if (qualityId == null) {
            select(group);
            return;
        }
        AudioQuality[] qualities = getAvailableAudioQualities();
        for (int i = 0; i < qualities.length; i++) {
            if (qualityId.equals(qualities[i].getId())) {
                select(group, i);
                return;
            }
        }
    }

    @Override
    public void onAudioInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
        // Built from format.id directly rather than through idOf, so its id can differ from the
        // ids of the available qualities.
        playbackData = new AudioQuality(format.id, format.bitrate);
    }

    private static AudioQuality toQuality(Format format, int group, int track) {
        return new AudioQuality(idOf(format, group, track), format.bitrate);
    }
}
