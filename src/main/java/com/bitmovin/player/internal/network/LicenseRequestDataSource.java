/*
 * The same HTTP factory with no transfer listener, so licence transfers are not reported.
 */
package com.bitmovin.player.internal.network;

/**
 * The HTTP data sources that licence requests are posted through.
 */
public class LicenseRequestDataSource extends HttpDataSourceFactory {
    public LicenseRequestDataSource(String userAgent) {
        super(userAgent, null);
    }
}
