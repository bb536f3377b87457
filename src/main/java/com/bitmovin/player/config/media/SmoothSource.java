/*
 * Immutable holder of a Smooth Streaming manifest URL, set once at construction.
 */
package com.bitmovin.player.config.media;

/**
 * The URL of a Smooth Streaming manifest.
 */
public class SmoothSource {
    private final String url;

    public SmoothSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
