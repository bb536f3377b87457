/*
 * Declares the callback that reports each finished HTTP request with its type, spec, status,
 * duration in milliseconds and bytes loaded.
 */
package com.bitmovin.player.playback.network;

import com.bitmovin.player.config.network.HttpRequestType;
import com.google.android.exoplayer2.upstream.DataSpec;

/**
 * Makes HTTP requests and reports each finished one to a {@link RequestListener}.
 */
public interface RequestMetricsSource {
    interface RequestListener {
        /**
         * @param responseCode the HTTP status, or -1 when no response arrived
         */
        void onRequestFinished(HttpRequestType type, DataSpec dataSpec, int responseCode, long durationMs, long bytesLoaded);
    }
}
