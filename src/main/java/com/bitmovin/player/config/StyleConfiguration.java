/*
 * Style settings part with the UI switch and the first-frame hiding flag; only the UI switch has a
 * setter. Both booleans are parcelled as ints, in the same order on write and read.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

public class StyleConfiguration extends Configuration {
    public static final Parcelable.Creator<StyleConfiguration> CREATOR = new Parcelable.Creator<StyleConfiguration>() {
        @Override
        public StyleConfiguration createFromParcel(Parcel in) {
            return new StyleConfiguration(in);
        }

        @Override
        public StyleConfiguration[] newArray(int size) {
            return new StyleConfiguration[size];
        }
    };

    private boolean uiEnabled = true;
    /** Keeps the shutter over the first frame until playback time moves. */
    private boolean hideFirstFrame = false;

    public StyleConfiguration() { }

    private StyleConfiguration(Parcel in) {
        super(in);
        // Read order must match writeToParcel: uiEnabled first, then hideFirstFrame; a nonzero int
        // means true.
        uiEnabled = in.readInt() != 0;
        hideFirstFrame = in.readInt() != 0;
    }

    public boolean isUiEnabled() {
        return uiEnabled;
    }

    public void setUiEnabled(boolean uiEnabled) {
        this.uiEnabled = uiEnabled;
    }

    public boolean isHideFirstFrame() {
        return hideFirstFrame;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uiEnabled ? 1 : 0);
        dest.writeInt(hideFirstFrame ? 1 : 0);
    }
}
