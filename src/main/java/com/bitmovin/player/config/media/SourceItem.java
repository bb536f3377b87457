package com.bitmovin.player.config.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One playable source: its stream, DRM, side-loaded subtitles and VR settings.
 */
public class SourceItem implements Parcelable {
    public static final Parcelable.Creator<SourceItem> CREATOR = new Parcelable.Creator<SourceItem>() {
        @Override
        public SourceItem createFromParcel(Parcel in) {
            return new SourceItem(in);
        }

        @Override
        public SourceItem[] newArray(int size) {
            return new SourceItem[size];
        }
    };

    private DASHSource dashSource;
    private HLSSource hlsSource;
    private SmoothSource smoothSource;
    private List<ProgressiveSource> progressiveSources = new ArrayList<>();
    private List<DRMConfiguration> drmConfigurations = new ArrayList<>();
    private List<SubtitleTrack> subtitleTracks = new ArrayList<>();
    private VRConfiguration vrConfiguration = new VRConfiguration();
    /** Codecs in order of preference for this source; null leaves the player's setting. */
    private String[] videoCodecPriority;
    private String[] audioCodecPriority;

    // for Gson, so the field defaults apply to keys the JSON leaves out
    private SourceItem() { }

    /**
     * @param url a DASH (.mpd), HLS (.m3u8) or Smooth Streaming (.ism) URL
     * @throws IllegalArgumentException when the URL names none of these
     */
    public SourceItem(String url) {
        switch (Util.inferContentType(Uri.parse(url))) {
            case C.TYPE_DASH:
                dashSource = new DASHSource(url);
                break;
            case C.TYPE_HLS:
                hlsSource = new HLSSource(url);
                break;
            case C.TYPE_SS:
                smoothSource = new SmoothSource(url);
                break;
            default:
                throw new IllegalArgumentException("Cannot tell the source type of " + url);
        }
    }

    public SourceItem(HLSSource hlsSource) {
        this.hlsSource = hlsSource;
    }

    public SourceItem(ProgressiveSource progressiveSource) {
        progressiveSources.add(progressiveSource);
    }

    private SourceItem(Parcel in) {
        String url = in.readString();
        dashSource = url == null ? null : new DASHSource(url);
        url = in.readString();
        hlsSource = url == null ? null : new HLSSource(url);
        url = in.readString();
        smoothSource = url == null ? null : new SmoothSource(url);
        for (String progressiveUrl : in.createStringArrayList()) {
            progressiveSources.add(new ProgressiveSource(progressiveUrl));
        }
        in.readList(drmConfigurations, DRMConfiguration.class.getClassLoader());
        in.readTypedList(subtitleTracks, SubtitleTrack.CREATOR);
        vrConfiguration = in.readParcelable(VRConfiguration.class.getClassLoader());
        videoCodecPriority = in.createStringArray();
        audioCodecPriority = in.createStringArray();
    }

    /**
     * The type of the stream this item holds, the first of DASH, HLS, Smooth and progressive that
     * is set; null when none is.
     */
    public MediaSourceType getType() {
        if (dashSource != null) {
            return MediaSourceType.DASH;
        }
        if (hlsSource != null) {
            return MediaSourceType.HLS;
        }
        if (smoothSource != null) {
            return MediaSourceType.SMOOTH;
        }
        if (progressiveSources != null && !progressiveSources.isEmpty()) {
            return MediaSourceType.PROGRESSIVE;
        }
        return null;
    }

    public DASHSource getDashSource() {
        return dashSource;
    }

    public HLSSource getHlsSource() {
        return hlsSource;
    }

    public SmoothSource getSmoothSource() {
        return smoothSource;
    }

    public List<ProgressiveSource> getProgressiveSources() {
        return progressiveSources;
    }

    public List<DRMConfiguration> getDrmConfigurations() {
        return drmConfigurations;
    }

    /**
     * @return the DRM configuration for the DRM system with the given UUID, or null
     */
    public DRMConfiguration getDrmConfiguration(UUID uuid) {
        for (DRMConfiguration configuration : drmConfigurations) {
            if (uuid.equals(configuration.getUuid())) {
                return configuration;
            }
        }
        return null;
    }

    public List<SubtitleTrack> getSubtitleTracks() {
        return subtitleTracks;
    }

    public VRConfiguration getVrConfiguration() {
        return vrConfiguration;
    }

    public String[] getVideoCodecPriority() {
        return videoCodecPriority;
    }

    public String[] getAudioCodecPriority() {
        return audioCodecPriority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dashSource == null ? null : dashSource.getUrl());
        dest.writeString(hlsSource == null ? null : hlsSource.getUrl());
        dest.writeString(smoothSource == null ? null : smoothSource.getUrl());
        List<String> progressiveUrls = new ArrayList<>();
        for (ProgressiveSource source : progressiveSources) {
            progressiveUrls.add(source.getUrl());
        }
        dest.writeStringList(progressiveUrls);
        dest.writeList(drmConfigurations);
        dest.writeTypedList(subtitleTracks);
        dest.writeParcelable(vrConfiguration, flags);
        dest.writeStringArray(videoCodecPriority);
        dest.writeStringArray(audioCodecPriority);
    }
}
