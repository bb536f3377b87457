/*
 * Immutable holder of one progressive file URL; a SourceItem can hold several of these.
 */
package com.bitmovin.player.config.media;

/**
 * The URL of a progressive media file, such as an MP4.
 */
public class ProgressiveSource {
    private final String url;

    public ProgressiveSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
