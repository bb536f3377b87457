/*
 * Builds a new DefaultHttpDataSource for every request from fixed settings. On each call,
 * BaseFactory passes in its current default request properties.
 */
package com.bitmovin.player.playback.network;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Makes the player's HTTP data sources with its user agent, timeouts and default headers; their
 * transfers are measured by the bandwidth meter when measureBandwidth is set.
 */
public class DrmDataSourceFactory extends HttpDataSource.BaseFactory {
    private final String userAgent;
    private final BandwidthMeter2 bandwidthMeter;
    private final int connectTimeoutMs;
    private final int readTimeoutMs;
    private final boolean allowCrossProtocolRedirects;
    private final boolean measureBandwidth;

    public DrmDataSourceFactory(String userAgent, BandwidthMeter2 bandwidthMeter, int connectTimeoutMs, int readTimeoutMs,
                                boolean allowCrossProtocolRedirects, boolean measureBandwidth) {
        this.userAgent = userAgent;
        this.bandwidthMeter = bandwidthMeter;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.measureBandwidth = measureBandwidth;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        DefaultHttpDataSource dataSource = new DefaultHttpDataSource(userAgent, connectTimeoutMs, readTimeoutMs,
                allowCrossProtocolRedirects, defaultRequestProperties);
        // Only with measureBandwidth set does the meter see this source's transfers and feed them
        // into its estimate. Otherwise the transfers never end BandwidthMeter2's startup phase.
        if (measureBandwidth) {
            dataSource.addTransferListener(bandwidthMeter);
        }
        return dataSource;
    }
}
