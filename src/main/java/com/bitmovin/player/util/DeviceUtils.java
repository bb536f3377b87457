/*
 * Static helper that joins the Build manufacturer, model and release fields, separated by single
 * spaces, into one device string.
 */
package com.bitmovin.player.util;

import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Manufacturer, model and Android release of this device, e.g. "Amazon AFTMM 7.1.2".
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }
}
