/*
 * Holds PlayReady personalization values on top of the shared DrmAgent state, whose constructor is
 * always given the PlayReady type, and joins cookies into one header string.
 */
package com.telvanex.drm.impl;

import android.content.Context;

import com.telvanex.drm.VOPlayreadyAgent;
import com.telvanex.voplayer.VOPlayer;

/**
 * PlayReady agent (version 2): licence and personalization settings handed to the native layer.
 */
public class DrmSessionHandler extends DrmAgent implements VOPlayreadyAgent {
    /**
     * Both personalization values start as null, and the getters return null until something
     * assigns them.
     */
    private String personalizationAppVersion = null;
    private String personalizationPublicData = null;

    public DrmSessionHandler(Context context, VOPlayer player) {
        super(context, EDrmType.DRM_TYPE_PLAYREADY, player);
    }

    public String getPersonalizationAppVersion() {
        return personalizationAppVersion;
    }

    public String getPersonalizationPublicData() {
        return personalizationPublicData;
    }

    // "a=1; b=2; " from {"a=1", "b=2"}; null entries are skipped.
    public String generateCookiesHeader(String[] cookies) {
        // Every kept cookie gets a trailing "; ", including the last one. An empty array or an
        // array of only nulls gives "", and a null array throws NullPointerException in the loop.
        StringBuilder header = new StringBuilder();
        for (String cookie : cookies) {
            if (cookie != null) {
                header.append(cookie).append("; ");
            }
        }
        return header.toString();
    }
}
