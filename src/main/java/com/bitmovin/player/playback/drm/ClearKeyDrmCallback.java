/*
 * Hands provision and key requests to an HttpMediaDrmCallback that is built once per
 * configuration, with the configured headers attached to key requests.
 */
package com.bitmovin.player.playback.drm;

import com.bitmovin.player.config.drm.ClearKeyConfiguration;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.util.Map;
import java.util.UUID;

/**
 * Posts ClearKey licence requests to the configuration's licence URL with its headers.
 */
public class ClearKeyDrmCallback implements MediaDrmCallback {
    private final HttpMediaDrmCallback callback;

    public ClearKeyDrmCallback(ClearKeyConfiguration configuration) {
        // Requests go through a plain DefaultHttpDataSourceFactory, not through the player's other
        // data source factories.
        callback = new HttpMediaDrmCallback(configuration.getLicenseUrl(), new DefaultHttpDataSourceFactory());
        // Without a header map, no extra headers are set. Entries with a null name or a null value
        // are skipped.
        if (configuration.getHttpHeaders() != null) {
            for (Map.Entry<String, String> header : configuration.getHttpHeaders().entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    callback.setKeyRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
        // Provision requests pass through without the configured headers, which are set only as
        // key request properties.
        return callback.executeProvisionRequest(uuid, request);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
        return callback.executeKeyRequest(uuid, request);
    }
}
