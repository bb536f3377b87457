/*
 * Exposes only a getter, so the limit of four parallel segment downloads stays fixed.
 */
package com.bitmovin.player.config;

/**
 * Settings of offline downloads.
 */
public class OfflineConfiguration {
    private int maxSimultaneousSegmentDownloads = 4;

    public int getMaxSimultaneousSegmentDownloads() {
        return maxSimultaneousSegmentDownloads;
    }
}
