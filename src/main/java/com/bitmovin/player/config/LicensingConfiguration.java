/*
 * Licensing settings part with no fields. Parcelling writes nothing, and the creator returns a new
 * default instance without reading the parcel.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

public class LicensingConfiguration extends Configuration {
    public static final Parcelable.Creator<LicensingConfiguration> CREATOR = new Parcelable.Creator<LicensingConfiguration>() {
        @Override
        public LicensingConfiguration createFromParcel(Parcel in) {
            // Matches the empty writeToParcel below.
            return new LicensingConfiguration();
        }

        @Override
        public LicensingConfiguration[] newArray(int size) {
            return new LicensingConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) { }
}
