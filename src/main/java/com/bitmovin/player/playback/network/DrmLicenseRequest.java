/*
 * Wraps each data source of the given factory in MeteredDataSource, which times a request from
 * open to close and counts the bytes read. It then reports these with the response status to the
 * listener. Default request properties go straight to the wrapped factory. The stored DataSpec
 * marks an open request: open sets it, and close reports only while it is set and then clears it.
 */
package com.bitmovin.player.playback.network;

import android.net.Uri;
import android.os.SystemClock;

import com.bitmovin.player.config.network.HttpRequestType;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.List;
import java.util.Map;

/**
 * Makes HTTP requests of one type through the given factory and reports each one, when it is
 * closed, to the request listener with its status, duration and size.
 */
public class DrmLicenseRequest implements HttpDataSource.Factory, RequestMetricsSource {
    private final HttpRequestType requestType;
    private final HttpDataSource.Factory factory;
    private final RequestListener requestListener;

    public DrmLicenseRequest(HttpRequestType requestType, HttpDataSource.Factory factory, RequestListener requestListener) {
        this.requestType = requestType;
        this.factory = factory;
        this.requestListener = requestListener;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new MeteredDataSource(factory.createDataSource());
    }

    @Override
    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return factory.getDefaultRequestProperties();
    }

    @Override
    public HttpDataSource.Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
        factory.setDefaultRequestProperties(defaultRequestProperties);
        return this;
    }

    /**
     * Tracks one request at a time. open resets the timer and the byte count, so a reused source
     * reports each request separately.
     */
    private final class MeteredDataSource implements HttpDataSource {
        private final HttpDataSource source;
        private DataSpec dataSpec;
        private long startMs;
        private long bytesLoaded;

        MeteredDataSource(HttpDataSource source) {
            this.source = source;
        }

        @Override
        public long open(DataSpec dataSpec) throws HttpDataSourceException {
            // These are set before the wrapped open runs. A failed open is therefore still
            // reported when the source is closed, with the time spent trying.
            this.dataSpec = dataSpec;
            startMs = SystemClock.elapsedRealtime();
            bytesLoaded = 0;
            return source.open(dataSpec);
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
            int read = source.read(buffer, offset, readLength);
            // End of input (-1) and reads of zero bytes leave the count unchanged.
            if (read > 0) {
                bytesLoaded += read;
            }
            return read;
        }

        @Override
        public void close() throws HttpDataSourceException {
            // The status is taken before the wrapped close runs, so the report carries the status
            // of the request still open.
            int responseCode = source.getResponseCode();
            try {
                source.close();
            } finally {
                // a source closed without being opened made no request
                if (dataSpec != null && requestListener != null) {
                    // The finally block sends the report even when close throws. A request opened
                    // at 1000 ms and closed at 1250 ms is reported with 250 ms.
                    requestListener.onRequestFinished(requestType, dataSpec, responseCode,
                            SystemClock.elapsedRealtime() - startMs, bytesLoaded);
                }
                // Clearing the spec makes a second close report nothing.
                dataSpec = null;
            }
        }

        @Override
        public void addTransferListener(TransferListener transferListener) {
            // Transfer listeners go to the wrapped source, so bandwidth measurement still sees
            // these transfers.
            source.addTransferListener(transferListener);
        }

        @Override
        public Uri getUri() {
            return source.getUri();
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return source.getResponseHeaders();
        }

        @Override
        public void setRequestProperty(String name, String value) {
            source.setRequestProperty(name, value);
        }

        @Override
        public void clearRequestProperty(String name) {
            source.clearRequestProperty(name);
        }

        @Override
        public void clearAllRequestProperties() {
            source.clearAllRequestProperties();
        }

        @Override
        public int getResponseCode() {
            return source.getResponseCode();
        }
    }
}
