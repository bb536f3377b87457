/*
 * Common Parcelable base. Each subclass's parcel constructor calls this one first, then reads its
 * own fields in the order its writeToParcel writes them.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the player's configuration parts. It holds no state of its own, so it reads and writes
 * nothing to a parcel; each subclass parcels its own fields.
 */
public abstract class Configuration implements Parcelable {
    public Configuration() { }

    protected Configuration(Parcel in) { }

    @Override
    public int describeContents() {
        return 0;
    }
}
