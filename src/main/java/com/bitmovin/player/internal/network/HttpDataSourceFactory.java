/*
 * Built on the library's BaseFactory, which passes in the request properties set on the factory,
 * so every source created here starts with those headers. Each source uses the library's default
 * connect and read timeouts.
 */
package com.bitmovin.player.internal.network;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Creates a fresh HTTP data source with the user agent for each request, reporting transfers to the
 * listener when one is given.
 */
public class HttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final String userAgent;
    private final TransferListener listener;

    public HttpDataSourceFactory(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        DefaultHttpDataSource dataSource = new DefaultHttpDataSource(userAgent,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                false, defaultRequestProperties);
        if (listener != null) {
            dataSource.addTransferListener(listener);
        }
        return dataSource;
    }
}
