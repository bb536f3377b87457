package com.bitmovin.player.util.cast;

import com.google.android.gms.cast.framework.CastSession;

public final class CastSessionUtil {
    private CastSessionUtil() {
    }

    public static boolean isConnected(CastSession session) {
        return session != null && session.isConnected();
    }
}
