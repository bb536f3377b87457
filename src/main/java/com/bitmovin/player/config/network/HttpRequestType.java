/*
 * Kinds of player HTTP request: a licence, an HLS variant manifest, or media of one format.
 */
package com.bitmovin.player.config.network;

/**
 * What an HTTP request of the player fetches.
 */
public enum HttpRequestType {
    DRM_LICENSE_WIDEVINE,
    MANIFEST_HLS_VARIANT,
    MEDIA_DASH,
    MEDIA_HLS,
    MEDIA_SMOOTH,
    MEDIA_PROGRESSIVE
}
