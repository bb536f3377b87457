/*
 * Each call goes straight to the wrapped HTTP data source factory, so the data sources and default
 * request properties are that factory's own.
 */
package com.bitmovin.player.playback.network;

import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Map;

/**
 * Makes the requests of one type with the app's network configuration applied. The network
 * configuration holds no settings yet, so requests pass through unchanged.
 */
public class ConfiguredHttpDataSource implements HttpDataSource.Factory {
    private final HttpRequestType requestType;
    private final HttpDataSource.Factory factory;
    private final NetworkConfiguration networkConfiguration;

    public ConfiguredHttpDataSource(HttpRequestType requestType, HttpDataSource.Factory factory, NetworkConfiguration networkConfiguration) {
        this.requestType = requestType;
        this.factory = factory;
        this.networkConfiguration = networkConfiguration;
    }

    @Override
    public HttpDataSource createDataSource() {
        // Each call makes a new data source from the wrapped factory.
        return factory.createDataSource();
    }

    @Override
    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return factory.getDefaultRequestProperties();
    }

    @Override
    public HttpDataSource.Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
        factory.setDefaultRequestProperties(defaultRequestProperties);
        // Returns the wrapper rather than the wrapped factory, so chained calls keep going through
        // it.
        return this;
    }
}
