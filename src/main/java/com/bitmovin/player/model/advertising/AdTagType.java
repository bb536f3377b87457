/*
 * The formats an ad tag may have: VAST, VMAP, or UNKNOWN.
 */
package com.bitmovin.player.model.advertising;

public enum AdTagType {
    VAST,
    VMAP,
    UNKNOWN
}
