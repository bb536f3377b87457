/*
 * Implemented by the app and held by WidevineConfiguration; it takes one byte array and returns
 * another.
 */
package com.bitmovin.player.config.drm;

/**
 * Turns the license server's response into the license the DRM system takes.
 */
public interface PrepareLicenseCallback {
    byte[] prepareLicense(byte[] licenseResponse);
}
