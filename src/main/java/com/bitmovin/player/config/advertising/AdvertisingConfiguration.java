/*
 * Advertising settings part holding the ad schedule. The schedule is an array of AdItem entries,
 * empty by default, that travels through parcels as a typed array.
 */
package com.bitmovin.player.config.advertising;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;

public class AdvertisingConfiguration extends Configuration {
    public static final Parcelable.Creator<AdvertisingConfiguration> CREATOR = new Parcelable.Creator<AdvertisingConfiguration>() {
        @Override
        public AdvertisingConfiguration createFromParcel(Parcel in) {
            return new AdvertisingConfiguration(in);
        }

        @Override
        public AdvertisingConfiguration[] newArray(int size) {
            return new AdvertisingConfiguration[size];
        }
    };

    private AdItem[] schedule = new AdItem[0];

    public AdvertisingConfiguration() { }

    private AdvertisingConfiguration(Parcel in) {
        super(in);
        // AdItem.CREATOR rebuilds each entry, and in turn rebuilds its AdSource entries; the
        // superclass reads nothing first.
        schedule = in.createTypedArray(AdItem.CREATOR);
    }

    public AdItem[] getSchedule() {
        return schedule;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(schedule, flags);
    }
}
