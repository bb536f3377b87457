package com.bitmovin.player.playback.network;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Makes the player's HTTP data sources: its user agent, timeouts and default headers, reporting
 * every transfer to the bandwidth meter.
 */
public class DrmDataSourceFactory extends HttpDataSource.BaseFactory {
    private final String userAgent;
    private final BandwidthMeter2 bandwidthMeter;
    private final int connectTimeoutMs;
    private final int readTimeoutMs;
    private final boolean allowCrossProtocolRedirects;
    private final boolean rejectPaywallTypes;

    public DrmDataSourceFactory(String userAgent, BandwidthMeter2 bandwidthMeter, int connectTimeoutMs, int readTimeoutMs,
                                boolean allowCrossProtocolRedirects, boolean rejectPaywallTypes) {
        this.userAgent = userAgent;
        this.bandwidthMeter = bandwidthMeter;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.rejectPaywallTypes = rejectPaywallTypes;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        DefaultHttpDataSource dataSource = new DefaultHttpDataSource(userAgent, connectTimeoutMs, readTimeoutMs,
                allowCrossProtocolRedirects, defaultRequestProperties);
        if (rejectPaywallTypes) {
            dataSource.setContentTypePredicate(HttpDataSource.REJECT_PAYWALL_TYPES);
        }
        if (bandwidthMeter != null) {
            dataSource.addTransferListener(bandwidthMeter);
        }
        return dataSource;
    }
}
