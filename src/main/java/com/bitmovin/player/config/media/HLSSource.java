/*
 * Immutable holder of an HLS playlist URL, set once in the constructor.
 */
package com.bitmovin.player.config.media;

/**
 * The URL of an HLS playlist (.m3u8).
 */
public class HLSSource {
    private final String url;

    public HLSSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
