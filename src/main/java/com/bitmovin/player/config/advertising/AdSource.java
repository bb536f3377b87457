/*
 * Parcelable wrapper around one ad tag string, which goes into the parcel as a single string and
 * comes back the same way.
 */
package com.bitmovin.player.config.advertising;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ad tag of an {@link AdItem}; the item's sources are tried in order until one loads.
 */
public class AdSource implements Parcelable {
    public static final Parcelable.Creator<AdSource> CREATOR = new Parcelable.Creator<AdSource>() {
        @Override
        public AdSource createFromParcel(Parcel in) {
            return new AdSource(in);
        }

        @Override
        public AdSource[] newArray(int size) {
            return new AdSource[size];
        }
    };

    /**
     * Null after the no-argument constructor; a null tag is parcelled and read back as null.
     */
    private String tag;

    public AdSource() { }

    private AdSource(Parcel in) {
        tag = in.readString();
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
    }
}
