/*
 * Pairs an ad tag's URL with its format, both set once by the constructor.
 */
package com.bitmovin.player.model.advertising;

public class AdTag {
    private final String url;
    private final AdTagType type;

    public AdTag(String url, AdTagType type) {
        this.url = url;
        this.type = type;
    }
}
