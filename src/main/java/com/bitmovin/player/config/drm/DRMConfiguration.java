/*
 * Base for DRM settings, holding the system UUID, license server URL, renewal flag and request
 * headers. The UUID never goes into the parcel: each subclass passes its fixed UUID to the parcel
 * constructor, which then reads the URL, flag and headers in the order writeToParcel writes them.
 * Subclasses with more fields call super.writeToParcel first and read their own fields after the
 * base ones.
 */
package com.bitmovin.player.config.drm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.UUID;

/**
 * DRM settings of a source; the subclass names the DRM system through its UUID.
 */
public abstract class DRMConfiguration implements Parcelable {
    /**
     * Set once by the subclass constructor; SourceItem.getDrmConfiguration matches on it to find
     * the entry for a DRM system.
     */
    private UUID uuid;
    private String licenseUrl;
    /** Whether a stored offline license is renewed rather than released and fetched again. */
    private boolean licenseRenewable = false;
    /** Headers sent with every license request; may be null. */
    private Map<String, String> httpHeaders;

    protected DRMConfiguration(UUID uuid) {
        this.uuid = uuid;
    }

    @SuppressWarnings("unchecked")
    protected DRMConfiguration(UUID uuid, Parcel in) {
        this.uuid = uuid;
        licenseUrl = in.readString();
        licenseRenewable = in.readInt() != 0;
        // readHashMap gives a raw HashMap that is taken as String keys and values, hence the
        // unchecked warning suppressed above.
        httpHeaders = in.readHashMap(String.class.getClassLoader());
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public boolean isLicenseRenewable() {
        return licenseRenewable;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(licenseUrl);
        dest.writeInt(licenseRenewable ? 1 : 0);
        dest.writeMap(httpHeaders);
    }
}
