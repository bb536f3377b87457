/*
 * Parcelable ad-break entry with its tag sources, position string and replaced content length. The
 * defaults give a pre-roll with no sources that replaces no content. The parcel constructor reads
 * sources, position and duration in the order writeToParcel writes them.
 */
package com.bitmovin.player.config.advertising;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scheduled ad break: where it plays and the ad tags to request for it.
 */
public class AdItem implements Parcelable {
    public static final Parcelable.Creator<AdItem> CREATOR = new Parcelable.Creator<AdItem>() {
        @Override
        public AdItem createFromParcel(Parcel in) {
            return new AdItem(in);
        }

        @Override
        public AdItem[] newArray(int size) {
            return new AdItem[size];
        }
    };

    /**
     * Empty rather than null by default, so callers can iterate it without a check.
     */
    private AdSource[] sources = new AdSource[0];
    /** "pre", "post", a percentage such as "25%" or a time as [hh:][mm:]ss[.f]. */
    private String position = "pre";
    /** Seconds of content the ad replaces; 0 replaces none. */
    private double replaceContentDuration = 0;

    public AdItem() { }

    private AdItem(Parcel in) {
        // createTypedArray rebuilds each AdSource through its CREATOR; a null array written below
        // comes back as null.
        sources = in.createTypedArray(AdSource.CREATOR);
        position = in.readString();
        replaceContentDuration = in.readDouble();
    }

    public AdSource[] getSources() {
        return sources;
    }

    public String getPosition() {
        return position;
    }

    public double getReplaceContentDuration() {
        return replaceContentDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(sources, flags);
        dest.writeString(position);
        dest.writeDouble(replaceContentDuration);
    }
}
