/*
 * Remote control settings part with no fields. Parcelling writes nothing, and the creator returns
 * a new default instance, leaving the parcel unread.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteControlConfiguration extends Configuration {
    public static final Parcelable.Creator<RemoteControlConfiguration> CREATOR = new Parcelable.Creator<RemoteControlConfiguration>() {
        @Override
        public RemoteControlConfiguration createFromParcel(Parcel in) {
            // Matches the empty writeToParcel below.
            return new RemoteControlConfiguration();
        }

        @Override
        public RemoteControlConfiguration[] newArray(int size) {
            return new RemoteControlConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) { }
}
