/*
 * Holds the player's adaptive-streaming settings: a startup bitrate, a cap on the selectable video
 * bitrate, a rebuffering flag and an optional VideoAdaptation, each set through a plain setter.
 * Instances pass between Android components as a Parcelable, so writeToParcel and the private
 * Parcel constructor must stay in step.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.adaptation.VideoAdaptation;

public class AdaptationConfiguration extends Configuration {
    public static final Parcelable.Creator<AdaptationConfiguration> CREATOR = new Parcelable.Creator<AdaptationConfiguration>() {
        @Override
        public AdaptationConfiguration createFromParcel(Parcel in) {
            return new AdaptationConfiguration(in);
        }

        @Override
        public AdaptationConfiguration[] newArray(int size) {
            return new AdaptationConfiguration[size];
        }
    };

    /**
     * Defaults to the largest int, so no video bitrate is above the cap until
     * setMaxSelectableVideoBitrate lowers it.
     */
    public static int DEFAULT_MAX_SELECTABLE_VIDEO_BITRATE = Integer.MAX_VALUE;
    private int startupBitrate = -1;
    private int maxSelectableVideoBitrate = DEFAULT_MAX_SELECTABLE_VIDEO_BITRATE;
    private boolean allowRebuffering = true;
    private VideoAdaptation videoAdaptation;

    public AdaptationConfiguration() { }

    /**
     * Reads the two ints in the order writeToParcel writes them, startup bitrate first;
     * allowRebuffering and videoAdaptation are not read and keep their field defaults, true and
     * null.
     */
    private AdaptationConfiguration(Parcel in) {
        super(in);
        startupBitrate = in.readInt();
        maxSelectableVideoBitrate = in.readInt();
    }

    public int getMaxSelectableVideoBitrate() {
        return maxSelectableVideoBitrate;
    }

    public int getStartupBitrate() {
        return startupBitrate;
    }

    public VideoAdaptation getVideoAdaptation() {
        return videoAdaptation;
    }

    public boolean isAllowRebuffering() {
        return allowRebuffering;
    }

    public void setAllowRebuffering(boolean allowRebuffering) {
        this.allowRebuffering = allowRebuffering;
    }

    public void setMaxSelectableVideoBitrate(int maxSelectableVideoBitrate) {
        this.maxSelectableVideoBitrate = maxSelectableVideoBitrate;
    }

    public void setStartupBitrate(int startupBitrate) {
        this.startupBitrate = startupBitrate;
    }

    public void setVideoAdaptation(VideoAdaptation videoAdaptation) {
        this.videoAdaptation = videoAdaptation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the two bitrates are written, so any field added here needs a matching read at the
        // same position in the Parcel constructor.
        dest.writeInt(startupBitrate);
        dest.writeInt(maxSelectableVideoBitrate);
    }
}
