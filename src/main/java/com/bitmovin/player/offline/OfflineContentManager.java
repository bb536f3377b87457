/*
 * Holds one offline configuration, created when the class loads; every caller of
 * getOfflineConfiguration receives that same instance.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.config.OfflineConfiguration;

/**
 * Entry to the offline feature; holds the offline configuration that downloads read.
 */
public final class OfflineContentManager {
    private static final OfflineConfiguration offlineConfiguration = new OfflineConfiguration();

    private OfflineContentManager() {
    }

    public static OfflineConfiguration getOfflineConfiguration() {
        return offlineConfiguration;
    }
}
