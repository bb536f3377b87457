/*
 * ClearKey DRM settings. It adds no fields; it only fixes the DRM system UUID to ExoPlayer's
 * ClearKey UUID, both when built directly and when read from a parcel.
 */
package com.bitmovin.player.config.drm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.C;

public class ClearKeyConfiguration extends DRMConfiguration {
    public static final Parcelable.Creator<ClearKeyConfiguration> CREATOR = new Parcelable.Creator<ClearKeyConfiguration>() {
        @Override
        public ClearKeyConfiguration createFromParcel(Parcel in) {
            return new ClearKeyConfiguration(in);
        }

        @Override
        public ClearKeyConfiguration[] newArray(int size) {
            return new ClearKeyConfiguration[size];
        }
    };

    public ClearKeyConfiguration() {
        super(C.CLEARKEY_UUID);
    }

    private ClearKeyConfiguration(Parcel in) {
        // The UUID is not in the parcel, so it is supplied here before the base class reads the
        // URL, flag and headers.
        super(C.CLEARKEY_UUID, in);
    }
}
