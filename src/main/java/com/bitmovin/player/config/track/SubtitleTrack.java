package com.bitmovin.player.config.track;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A side-loaded subtitle track of a source.
 */
public class SubtitleTrack implements Parcelable {
    public static final Parcelable.Creator<SubtitleTrack> CREATOR = new Parcelable.Creator<SubtitleTrack>() {
        @Override
        public SubtitleTrack createFromParcel(Parcel in) {
            return new SubtitleTrack(in);
        }

        @Override
        public SubtitleTrack[] newArray(int size) {
            return new SubtitleTrack[size];
        }
    };

    private TrackType type = TrackType.TEXT;
    private String url;
    /** Null lets the player guess it from the URL. */
    private String mimeType;
    private String id;
    private String language;
    private boolean isDefault = false;
    private transient SubtitleTrackController controller;

    public SubtitleTrack() { }

    private SubtitleTrack(Parcel in) {
        type = (TrackType) in.readSerializable();
        url = in.readString();
        mimeType = in.readString();
        id = in.readString();
        language = in.readString();
        isDefault = in.readInt() != 0;
    }

    public TrackType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public SubtitleTrackController getController() {
        return controller;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(type);
        dest.writeString(url);
        dest.writeString(mimeType);
        dest.writeString(id);
        dest.writeString(language);
        dest.writeInt(isDefault ? 1 : 0);
    }
}
