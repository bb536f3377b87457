/*
 * Holds how VR content is shown: the content type, the starting yaw, how viewing-direction events
 * are paced, and the window the view is kept in. It crosses process boundaries as a Parcel, and
 * the nested viewing window is flattened into four doubles. The reading constructor fills the
 * window it has already created, through that window's package-private fields.
 */
package com.bitmovin.player.config.vr;

import android.os.Parcel;
import android.os.Parcelable;

public class VRConfiguration implements Parcelable {
    public static final Parcelable.Creator<VRConfiguration> CREATOR = new Parcelable.Creator<VRConfiguration>() {
        @Override
        public VRConfiguration createFromParcel(Parcel in) {
            return new VRConfiguration(in);
        }

        @Override
        public VRConfiguration[] newArray(int size) {
            return new VRConfiguration[size];
        }
    };

    private VRContentType vrContentType = VRContentType.NONE;
    /** Yaw, in degrees, playback starts looking at. */
    private double startPosition = 0;
    /** Yaw, in degrees, the view must turn before change events are sent again. */
    private double viewingDirectionChangeEventInterval = 0.25;
    /** Degrees the view must move for a change event. */
    private double viewingDirectionChangeThreshold = 5.0;
    /**
     * Created with the field, so both a new configuration and the parcel constructor have a window
     * to use; a new instance starts with the window's default ranges.
     */
    private VRViewingWindowConfiguration viewingWindow = new VRViewingWindowConfiguration();

    public VRConfiguration() { }

    /**
     * Reads values in the order writeToParcel writes them: type, start position, interval,
     * threshold, then min and max yaw, then min and max pitch.
     */
    private VRConfiguration(Parcel in) {
        vrContentType = (VRContentType) in.readSerializable();
        startPosition = in.readDouble();
        viewingDirectionChangeEventInterval = in.readDouble();
        viewingDirectionChangeThreshold = in.readDouble();
        viewingWindow.minYaw = in.readDouble();
        viewingWindow.maxYaw = in.readDouble();
        viewingWindow.minPitch = in.readDouble();
        viewingWindow.maxPitch = in.readDouble();
    }

    public VRContentType getVrContentType() {
        return vrContentType;
    }

    public double getStartPosition() {
        return startPosition;
    }

    public double getViewingDirectionChangeEventInterval() {
        return viewingDirectionChangeEventInterval;
    }

    public double getViewingDirectionChangeThreshold() {
        return viewingDirectionChangeThreshold;
    }

    public VRViewingWindowConfiguration getViewingWindow() {
        return viewingWindow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The content type is written as a Serializable, which every enum is, and cast back when
        // read.
        dest.writeSerializable(vrContentType);
        dest.writeDouble(startPosition);
        dest.writeDouble(viewingDirectionChangeEventInterval);
        dest.writeDouble(viewingDirectionChangeThreshold);
        dest.writeDouble(viewingWindow.minYaw);
        dest.writeDouble(viewingWindow.maxYaw);
        dest.writeDouble(viewingWindow.minPitch);
        dest.writeDouble(viewingWindow.maxPitch);
    }
}
