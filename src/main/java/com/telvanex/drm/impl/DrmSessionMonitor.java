/*
 * Keeps four PlayReady licence settings (server URL, custom data, URL parameters, cookie data) and
 * the Context it was built with. The settings are exposed read-only through getters, and the class
 * stands alone rather than extending DrmAgent.
 */
package com.telvanex.drm.impl;

import android.content.Context;

import com.telvanex.drm.VOPlayreadyAgent;

/**
 * PlayReady agent (version 1): licence settings handed to the native layer.
 */
public class DrmSessionMonitor implements VOPlayreadyAgent {
    private final Context context;
    private String licenseUrl = null;
    private String customData = null;
    private String urlParameters = null;
    private String cookieData = null;

    public DrmSessionMonitor(Context context) {
        this.context = context;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public String getCustomData() {
        return customData;
    }

    public String getUrlParameters() {
        return urlParameters;
    }

    public String getCookieData() {
        return cookieData;
    }
}
