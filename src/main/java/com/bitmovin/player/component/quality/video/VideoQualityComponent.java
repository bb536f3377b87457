/*
 * Presents the formats of one video track group as VideoQuality values with bitrate, width and
 * height. Ids come from idOf with the group index and the in-group index, so the current and
 * available qualities agree and setVideoQuality can match by id. setSize feeds the view size into
 * the track selector's parameters. The decoded quality is tracked from input format change
 * callbacks.
 */
package com.bitmovin.player.component.quality.video;

import com.bitmovin.player.component.BaseTrackComponent;
import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.playback.ExoPlayerWrapper;
import com.bitmovin.player.playback.track.TrackSelector;
import com.bitmovin.player.playback.track.bandwidth.BandwidthMeter;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.source.TrackGroup;

/**
 * Video qualities are the formats of the video track being played.
 */
public class VideoQualityComponent extends BaseTrackComponent implements VideoQualityModule {
    /**
     * Null until the first video format reaches the decoder. It carries the format's own id, not
     * an idOf id.
     */
    private VideoQuality playbackData;

    public VideoQualityComponent(ServiceLocator host, ExoPlayerWrapper player, TrackSelector trackSelector,
                                 BandwidthMeter bandwidthMeter) {
        super(VideoQualityModule.class, host, player, trackSelector, C.TRACK_TYPE_VIDEO);
    }

    /**
     * Sets the size of the view the video is shown in; the track selector leaves out qualities
     * much larger than it.
     */
    public void setSize(int width, int height) {
        // The true flag tells the selector the viewport orientation may change, so width and
        // height may be matched either way round.
        trackSelector.setParameters(trackSelector.buildUponParameters().setViewportSize(width, height, true));
    }

    @Override
    public VideoQuality getVideoQuality() {
        Format format = currentFormat();
        // indexOf locates the format in the current selection, and getIndexInTrackGroup maps that
        // to its group index, the one getAvailableVideoQualities uses.
        return format == null ? null : toQuality(format, currentGroupIndex(),
                currentSelection().getIndexInTrackGroup(currentSelection().indexOf(format)));
    }

    @Override
    public VideoQuality[] getAvailableVideoQualities() {
        int group = qualityGroup();
        if (group < 0) {
            return new VideoQuality[0];
        }
        TrackGroup formats = trackGroups().get(group);
        VideoQuality[] qualities = new VideoQuality[formats.length];
        for (int i = 0; i < formats.length; i++) {
            qualities[i] = toQuality(formats.getFormat(i), group, i);
        }
        return qualities;
    }

    @Override
    public VideoQuality getPlaybackVideoData() {
        return playbackData;
    }

    @Override
    public void setVideoQuality(String qualityId) {
        int group = qualityGroup();
        // Unlike the audio side, a missing quality group also falls back to automatic selection.
        // An unknown id leaves the selection as it is.
        if (qualityId == null || group < 0) {
            selectAutomatically();
            return;
        }
        VideoQuality[] qualities = getAvailableVideoQualities();
        for (int i = 0; i < qualities.length; i++) {
            if (qualityId.equals(qualities[i].getId())) {
                select(group, i);
                return;
            }
        }
    }

    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
        playbackData = new VideoQuality(format.id, format.bitrate, format.width, format.height);
    }

    private static VideoQuality toQuality(Format format, int group, int track) {
        return new VideoQuality(idOf(format, group, track), format.bitrate, format.width, format.height);
    }
}
