/*
 * Turns errors from the DRM session manager into general player errors sent through the
 * ErrorEmitter.
 */
package com.bitmovin.player.playback.drm;

import com.bitmovin.player.component.ServiceLocator;
import com.bitmovin.player.errors.ErrorEmitter;
import com.bitmovin.player.PlayerUtil;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * Reports the errors of a source's DRM sessions (e.g. a refused licence) as player errors.
 */
public class DrmEventListener implements DrmSessionEventListener {
    private final ServiceLocator serviceLocator;

    public DrmEventListener(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    @Override
    public void onDrmSessionManagerError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception error) {
        // The emitter is looked up for each error, so one registered after construction is still
        // used. With none registered, the error is dropped. A null message is passed on as the
        // text "null".
        ErrorEmitter errorEmitter = serviceLocator.getService(ErrorEmitter.class);
        if (errorEmitter != null) {
            errorEmitter.reportError(PlayerUtil.ERROR_CODE_GENERAL, error, String.valueOf(error.getMessage()));
        }
    }
}
