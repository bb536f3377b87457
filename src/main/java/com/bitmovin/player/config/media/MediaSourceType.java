/*
 * The stream kinds SourceItem.getType reports, checked in this order of precedence.
 */
package com.bitmovin.player.config.media;

public enum MediaSourceType {
    DASH,
    HLS,
    SMOOTH,
    PROGRESSIVE
}
