/*
 * Widevine DRM settings: fixes the UUID to ExoPlayer's Widevine UUID and adds a preferred security
 * level and two optional callbacks. Parcelling writes the base fields first, then the security
 * level. The callbacks are transient and never written, so a copy read from a parcel has both
 * callbacks null.
 */
package com.bitmovin.player.config.drm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.C;

public class WidevineConfiguration extends DRMConfiguration {
    /**
     * Public so callers can find the entry, for example through
     * SourceItem.getDrmConfiguration(WidevineConfiguration.UUID).
     */
    public static final java.util.UUID UUID = C.WIDEVINE_UUID;

    public static final Parcelable.Creator<WidevineConfiguration> CREATOR = new Parcelable.Creator<WidevineConfiguration>() {
        @Override
        public WidevineConfiguration createFromParcel(Parcel in) {
            return new WidevineConfiguration(in);
        }

        @Override
        public WidevineConfiguration[] newArray(int size) {
            return new WidevineConfiguration[size];
        }
    };

    /** MediaDrm "securityLevel" to ask for, such as "L3"; null keeps the device default. */
    private String preferredSecurityLevel;
    private transient PrepareLicenseCallback prepareLicenseCallback;
    private transient PrepareMessageCallback prepareMessageCallback;

    public WidevineConfiguration() {
        super(UUID);
    }

    private WidevineConfiguration(Parcel in) {
        super(UUID, in);
        // Read after the base fields, mirroring the order in writeToParcel.
        preferredSecurityLevel = in.readString();
    }

    public String getPreferredSecurityLevel() {
        return preferredSecurityLevel;
    }

    public PrepareLicenseCallback getPrepareLicenseCallback() {
        return prepareLicenseCallback;
    }

    public PrepareMessageCallback getPrepareMessageCallback() {
        return prepareMessageCallback;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(preferredSecurityLevel);
    }
}
