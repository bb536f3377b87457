/*
 * Collects the rights of one licence through one setter per field, plus a map of key statuses that
 * callers fill in place through getKeyStatus.
 */
package com.telvanex.drm.impl;

import com.telvanex.drm.VOCommonDrmAgent;

import java.util.HashMap;

/**
 * Rights of one stored licence, filled from the key status the DRM module reports.
 */
public class RightsInfo implements VOCommonDrmAgent.VODrmRightsInfo {
    /**
     * Starts as UNKNOWN, so a licence whose type is never reported still has a non-null type.
     */
    private ELicenseType licenseType = ELicenseType.UNKNOWN;
    /**
     * The durations default to 0 and the three allow flags default to false until their setters
     * run.
     */
    private long licenseDurationRemaining;
    private long playbackDurationRemaining;
    private boolean playAllowed;
    private boolean persistAllowed;
    private boolean renewAllowed;
    private String renewalServerUrl;
    /**
     * The map is final and created with the object, so getKeyStatus never returns null. Every
     * caller shares and changes this same map, and a repeated key overwrites the earlier status.
     */
    private final HashMap<String, String> keyStatus = new HashMap<>();

    public RightsInfo() {
    }

    public void setLicenseType(ELicenseType licenseType) {
        this.licenseType = licenseType;
    }

    public void setLicenseDurationRemaining(long licenseDurationRemaining) {
        this.licenseDurationRemaining = licenseDurationRemaining;
    }

    public void setPlaybackDurationRemaining(long playbackDurationRemaining) {
        this.playbackDurationRemaining = playbackDurationRemaining;
    }

    public void setPlayAllowed(boolean playAllowed) {
        this.playAllowed = playAllowed;
    }

    public void setPersistAllowed(boolean persistAllowed) {
        this.persistAllowed = persistAllowed;
    }

    public void setRenewAllowed(boolean renewAllowed) {
        this.renewAllowed = renewAllowed;
    }

    public void setRenewalServerUrl(String renewalServerUrl) {
        this.renewalServerUrl = renewalServerUrl;
    }

    public HashMap<String, String> getKeyStatus() {
        return keyStatus;
    }
}
