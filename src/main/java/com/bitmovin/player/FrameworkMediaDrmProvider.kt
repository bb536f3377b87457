/*
 * Supplies ExoPlayer with a platform MediaDrm for a DRM scheme UUID. For Widevine configurations
 * it also tries to apply the preferred security level. If the level can't be set, the failure is
 * reported through the ErrorEmitter found in the ServiceLocator and the DRM instance is still
 * returned. If the scheme is unsupported, a DummyExoMediaDrm is returned instead of an exception,
 * so callers always get a usable ExoMediaDrm.
 */
package com.bitmovin.player

import com.bitmovin.player.component.ServiceLocator
import com.bitmovin.player.errors.ErrorEmitter
import com.bitmovin.player.config.drm.DRMConfiguration
import com.bitmovin.player.config.drm.WidevineConfiguration
import com.google.android.exoplayer2.drm.DummyExoMediaDrm
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.util.Log
import java.util.UUID

internal class FrameworkMediaDrmProvider(
    private val serviceLocator: ServiceLocator,
    private val drmConfiguration: DRMConfiguration): ExoMediaDrm.Provider {

    override fun acquireExoMediaDrm(uuid: UUID): ExoMediaDrm {
        try {
            val exoMediaDrm = FrameworkMediaDrm.newInstance(uuid)
            if (drmConfiguration is WidevineConfiguration) {
                // With no preferred security level, the instance keeps the platform default.
                val securityLevel = drmConfiguration.preferredSecurityLevel ?: return exoMediaDrm

                try {
                    exoMediaDrm.setPropertyString("securityLevel", securityLevel)
                } catch (exception: Exception) {
                    // The emitter is looked up only on failure. If none is registered, the error
                    // is dropped silently.
                    val errorEmitter: ErrorEmitter? = serviceLocator.getService(ErrorEmitter::class.java)
                    errorEmitter?.emit(4008, arrayOf(securityLevel))
                }
            }

            return exoMediaDrm
        } catch (exception: UnsupportedDrmException) {
            Log.e("BitmovinPlayer", "Failed to instantiate a FrameworkMediaDrm for uuid: $uuid.")
            return DummyExoMediaDrm()
        }
    }
}
