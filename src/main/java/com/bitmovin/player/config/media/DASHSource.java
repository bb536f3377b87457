/*
 * Immutable holder of a DASH manifest URL, set once in the constructor.
 */
package com.bitmovin.player.config.media;

/**
 * The URL of a DASH manifest (.mpd).
 */
public class DASHSource {
    private final String url;

    public DASHSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
