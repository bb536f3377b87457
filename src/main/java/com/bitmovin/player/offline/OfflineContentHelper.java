/*
 * Builds each location as the root folder joined with the content ID, then a fixed file name. For
 * root "r" and ID "abc", the licence is r/abc/license.bin and the track state is
 * r/abc/tracks.json.
 */
package com.bitmovin.player.offline;

import java.io.File;

/**
 * Where an offline content's files are kept: one folder per content ID.
 */
public final class OfflineContentHelper {
    private OfflineContentHelper() {
    }

    private static File getContentFolder(OfflineContent content) {
        return new File(content.getRootFolder(), content.getContentID());
    }

    public static File getTrackStateLocation(OfflineContent content) {
        return new File(getContentFolder(content), "tracks.json");
    }

    public static File getLicenseLocation(OfflineContent content) {
        return new File(getContentFolder(content), "license.bin");
    }
}
