/*
 * Wraps ExoPlayer's DefaultDataSourceFactory, which has the same simple name and so is written out
 * in full. Each data source it makes gets the bandwidth meter as its transfer listener.
 */
package com.bitmovin.player.playback.network;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Makes data sources that read http(s) URIs through the given HTTP factory and local, asset and
 * content URIs directly, reporting transfers to the bandwidth meter.
 */
public class DefaultDataSourceFactory implements DataSource.Factory {
    private final com.google.android.exoplayer2.upstream.DefaultDataSourceFactory factory;

    public DefaultDataSourceFactory(Context context, BandwidthMeter2 bandwidthMeter, HttpDataSource.Factory httpDataSourceFactory) {
        factory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context, bandwidthMeter, httpDataSourceFactory);
    }

    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter2 bandwidthMeter) {
        // When no HTTP factory is given, a DefaultHttpDataSource.Factory carrying the user agent
        // is used.
        this(context, bandwidthMeter, new DefaultHttpDataSource.Factory().setUserAgent(userAgent));
    }

    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
