package com.bitmovin.player.util.cast;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.PrepareLicenseCallback;
import com.bitmovin.player.config.drm.PrepareMessageCallback;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.network.HttpRequestType;
import com.bitmovin.player.config.network.NetworkConfiguration;
import com.bitmovin.player.playback.network.RequestMetricsSource;
import com.bitmovin.player.playback.network.DrmLicenseRequest;
import com.bitmovin.player.internal.network.LicenseRequestDataSource;
import com.bitmovin.player.playback.network.ConfiguredHttpDataSource;
import com.bitmovin.player.internal.drm.WidevineLicenseCallback;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Util for downloading and renewing offline DRM licenses
 */
public final class DrmLicenseUtils {

    private static Logger logger = LoggerFactory.getLogger(DrmLicenseUtils.class);

    /**
     * Public and mutable so callers can log the same text when a release fails.
     */
    public static String releaseFailedMessage = "Releasing the DRM license failed. Please check if the DRM server is properly configured to support releasing acquired licenses";

    private DrmLicenseUtils() {}

    /**
     * Downloads the offline DRM license.
     * @return The offline-key or NULL if there is no init data or no Widevine scheme data
     * @throws UnsupportedDrmException if the drm is not supported by the platform
     * @throws DrmSession.DrmSessionException
     * @throws IOException
     * @throws InterruptedException
     */
    public static byte[] downloadLicense(DrmInitData drmInitData, DRMConfiguration configuration, String userAgent)
            throws UnsupportedDrmException, DrmSession.DrmSessionException, IOException, InterruptedException {
        // A missing Widevine scheme is reported as null, not as an exception, so callers must
        // check for it.
        if (drmInitData == null) {
            return null;
        } else if (DrmLicenseUtils.findWidevineSchemeData(drmInitData, C.WIDEVINE_UUID) != null) {
            OfflineLicenseHelper helper = createOfflineLicenseHelper(configuration, userAgent);
            return helper.downloadLicense(new Format.Builder().setDrmInitData(drmInitData).build());
        }

        return null;
    }

    /**
     * Renews the stored offline license.
     * @throws UnsupportedDrmException
     * @throws DrmSession.DrmSessionException
     */
    public static void renewLicense (byte[] offlineKey, DRMConfiguration configuration, String userAgent)
        throws DrmSession.DrmSessionException, UnsupportedDrmException {
        // A new helper, and with it a new DRM session setup, is created for each call; nothing is
        // cached between operations.
        OfflineLicenseHelper helper = createOfflineLicenseHelper(configuration, userAgent);
        helper.renewLicense(offlineKey);
    }

    public static void releaseLicense (byte[] offlineKey, DRMConfiguration configuration, String userAgent)
            throws UnsupportedDrmException, DrmSession.DrmSessionException {
        OfflineLicenseHelper helper = createOfflineLicenseHelper(configuration, userAgent);
        helper.releaseLicense(offlineKey);
    }


    /**
     * Find the WidevineSchemeData for a given DrmInitData, null if unsupported.
     * @return DrmInitData.SchemeData for given initData, null if none exists.
     */
    private static DrmInitData.SchemeData findWidevineSchemeData(DrmInitData initData, UUID uuid) {
        // Scans the entries in index order and returns the first one matching Widevine, so a later
        // duplicate is never used.
        for (int i = 0; i < initData.schemeDataCount; i++) {
            DrmInitData.SchemeData schemeData = initData.get(i);
            if (schemeData.matches(C.WIDEVINE_UUID)) {
                return schemeData;
            }
        }
        return null;
    }


    /**
     * Creates the OfflineLicenseHelper for DRM license.
     * @return Configured OfflineLicenseHelper
     * @throws UnsupportedDrmException
     */
    private static OfflineLicenseHelper createOfflineLicenseHelper(DRMConfiguration configuration, String userAgent) throws UnsupportedDrmException {
        // No request listener and no network configuration are passed, so offline license requests
        // are not observed by request metrics.
        MediaDrmCallback drmCallback = createHttpMediaDrmCallback(configuration, userAgent, null, null);
        // The key system comes from configuration.getUuid() while the request type and scheme
        // search are fixed to Widevine; a non-Widevine UUID would not match those.
        return new OfflineLicenseHelper(
                configuration.getUuid(),
                FrameworkMediaDrm.DEFAULT_PROVIDER,
                drmCallback,
                null,
                eventDispatcher()
        );
    }


    /**
     * ExoPlayer 2.14.2 runs a helper's error listener before the session stores the error, so the
     * helper could find neither error nor key set id (ExoPlayer #10329): run it a message later.
     */
    private static DrmSessionEventListener.EventDispatcher eventDispatcher() {
        return new DrmSessionEventListener.EventDispatcher() {
            @Override
            public void drmSessionManagerError(Exception error) {
                Looper looper = Looper.myLooper();
                if (looper == null) {
                    super.drmSessionManagerError(error);
                } else {
                    new Handler(looper).post(() -> super.drmSessionManagerError(error));
                }
            }
        };
    }

    /**
     * Generates the HttpMediaDrmCallback from a DRM configuration
     * @param configuration DRM Configuration for the drm, e.g. license url and options
     * @param requestListener The RequestListener that observes all requests through this configuration
     * @param networkConfiguration the NetworkConfiguration
     */
    public static MediaDrmCallback createHttpMediaDrmCallback(DRMConfiguration configuration,
                                                            String userAgent,
                                                            RequestMetricsSource.RequestListener requestListener,
                                                            NetworkConfiguration networkConfiguration) {
        DrmLicenseRequest drmLicenseRequest = new DrmLicenseRequest(HttpRequestType.DRM_LICENSE_WIDEVINE,
                new LicenseRequestDataSource(userAgent), requestListener);

        ConfiguredHttpDataSource drmLicenseDataSource = new ConfiguredHttpDataSource(
                HttpRequestType.DRM_LICENSE_WIDEVINE, drmLicenseRequest, networkConfiguration);

        final WidevineLicenseCallback widevineLicenseCallback = new WidevineLicenseCallback(configuration.getLicenseUrl(), drmLicenseDataSource);

        // Set HTTP Request headers
        if (configuration.getHttpHeaders() != null) {
            // Headers with a null key or value are skipped individually instead of rejecting the
            // whole set.
            for (Map.Entry<String, String> header : configuration.getHttpHeaders().entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    widevineLicenseCallback.setKeyRequestProperty(header.getKey(), header.getValue());
                } else {
                    logger.debug("one DRM http header is null and will be skipped.");
                }
            }
        }
        // If widevine, also register the optional prepare callbacks
        if (configuration instanceof WidevineConfiguration) {
            WidevineConfiguration drmConfiguration = (WidevineConfiguration) configuration;
            final PrepareLicenseCallback licenseCallbackHandler = drmConfiguration.getPrepareLicenseCallback();
            final PrepareMessageCallback messageCallback = drmConfiguration.getPrepareMessageCallback();

            // The preparer is installed only if at least one hook exists; each method passes data
            // through unchanged when its own hook is missing.
            if (licenseCallbackHandler != null || messageCallback != null) {
                widevineLicenseCallback.setLicenseRequestPreparer(new WidevineLicenseCallback.LicenseRequestPreparer() {

                    @Override
                    public byte[] prepareMessage(byte[] widevineMessage) {
                        if (messageCallback != null) {
                            return messageCallback.prepareMessage(widevineMessage);
                        }
                        return widevineMessage;
                    }

                    @Override
                    public byte[] prepareLicense(byte[] widevineLicense) {
                        if (licenseCallbackHandler != null) {
                            return licenseCallbackHandler.prepareLicense(widevineLicense);
                        }
                        return widevineLicense;
                    }
                });
            }
        }
        return widevineLicenseCallback;
    }

    /**
     * Returns the remaining duration for a stored key
     * @return duration remaining in seconds, first=license, second=playback duration.
     * @throws DrmSession.DrmSessionException
     * @throws UnsupportedDrmException
     */
    public static Pair<Long, Long> getLicenseDurationRemaining(byte[] offlineLicenseKeySetId, String url, String userAgent)
            throws DrmSession.DrmSessionException, UnsupportedDrmException {
        // Unlike the other operations this helper uses a plain HTTP factory and only the URL, so
        // configured headers and prepare callbacks are not applied; querying the duration works
        // from the stored key.
        OfflineLicenseHelper helper = OfflineLicenseHelper.newWidevineInstance(
                url,
                new DefaultHttpDataSourceFactory(userAgent),
                eventDispatcher());

        // The pair holds seconds: first is license duration, second is playback duration.
        return helper.getLicenseDurationRemainingSec(offlineLicenseKeySetId);
    }

}
