/*
 * Deprecated cast settings part with no fields. Parcelling writes nothing, and the creator ignores
 * the parcel and returns a new default instance.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @deprecated use BitmovinCastManager instead.
 */
@Deprecated
public class CastConfiguration extends Configuration {
    public static final Parcelable.Creator<CastConfiguration> CREATOR = new Parcelable.Creator<CastConfiguration>() {
        @Override
        public CastConfiguration createFromParcel(Parcel in) {
            // Nothing was written, so nothing is read.
            return new CastConfiguration();
        }

        @Override
        public CastConfiguration[] newArray(int size) {
            return new CastConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) { }
}
