/*
 * Implements the library's MediaDrmCallback by forwarding to an HttpMediaDrmCallback built with
 * the licence URL. Provisioning requests always go straight through, and key requests do too while
 * no preparer is set. With a preparer, executeKeyRequest rebuilds the request around
 * prepareMessage's output, sends it, and returns what prepareLicense makes of the response. Both
 * hooks run synchronously on the thread that makes the request.
 */
package com.bitmovin.player.internal.drm;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.UUID;

/**
 * Posts Widevine licence requests to the licence URL. A preparer may change the challenge before it
 * is sent and the licence before it is handed to the device. (2.14's HttpMediaDrmCallback is final,
 * so it is wrapped rather than extended.)
 */
public class WidevineLicenseCallback implements MediaDrmCallback {
    public interface LicenseRequestPreparer {
        byte[] prepareMessage(byte[] message);

        byte[] prepareLicense(byte[] license);
    }

    private final HttpMediaDrmCallback callback;
    private LicenseRequestPreparer preparer;

    public WidevineLicenseCallback(String licenseUrl, HttpDataSource.Factory dataSourceFactory) {
        callback = new HttpMediaDrmCallback(licenseUrl, dataSourceFactory);
    }

    /**
     * Sets a header sent with every later key request; provisioning requests do not carry it.
     */
    public void setKeyRequestProperty(String name, String value) {
        callback.setKeyRequestProperty(name, value);
    }

    public void setLicenseRequestPreparer(LicenseRequestPreparer preparer) {
        this.preparer = preparer;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
        return callback.executeProvisionRequest(uuid, request);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
        if (preparer == null) {
            return callback.executeKeyRequest(uuid, request);
        }
        // The server URL and request type are copied over because the library callback uses the
        // request's own URL instead of the default one whenever that URL is non-empty.
        ExoMediaDrm.KeyRequest prepared = new ExoMediaDrm.KeyRequest(preparer.prepareMessage(request.getData()),
                request.getLicenseServerUrl(), request.getRequestType());
        return preparer.prepareLicense(callback.executeKeyRequest(uuid, prepared));
    }
}
