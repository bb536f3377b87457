/*
 * Holds the player configuration and derives device- and configuration-dependent values from it
 * and from the Android context. Replacing the whole configuration, or just its source
 * configuration, dispatches a configuration update through the event module, which is how
 * listeners such as buffer controllers learn of the change. Most other values are recomputed on
 * each read from the current configuration. The user agent and the fixed buffer and timeout values
 * are set once at construction.
 */
package com.bitmovin.player.configevent

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import com.bitmovin.player.component.BasePlayerComponent
import com.bitmovin.player.component.ServiceLocator
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.vr.VRContentType
import com.bitmovin.player.util.DeviceUtils
import org.slf4j.LoggerFactory

/**
 * Manages the player configuration.
 * Note: the media source configuration is also included here.
 */
open class PlayerSettings(serviceLocator: ServiceLocator, private val context: Context) :
    BasePlayerComponent(ConfigModule::class.java, serviceLocator), ConfigModule {

    companion object {
        private val LOG = LoggerFactory.getLogger(PlayerSettings::class.java)
    }


    override var playerConfiguration = PlayerConfiguration()
        set(value) {
            // Each assignment dispatches an update with the new object; changing fields inside the
            // current object does not.
            field = value
            ConfigurationEvents.dispatchUpdate(playerConfiguration, eventModule)
        }

    /**
     * Built once during construction, so deviceType is read at that point and later changes are
     * not reflected.
     */
    override val userAgent: String = deviceType + ":" + DeviceUtils.getDeviceInfo()

    override val licenseUrl: String
        get() = "https://licensing.example/licensing"

    override val defaultBufferLength: Double = 30.0
    override val connectTimeout: Int = 40000

    override val maxBufferLength: Double = 40.0

    override val minBufferLength: Double = 10.0

    open val deviceType: String
        get() {
            // A device reporting this system feature is labelled before the UI mode is consulted.
            val isAmazonTV = context.packageManager.hasSystemFeature("amazon.hardware.fire_tv")
            if (isAmazonTV) {
                return "firetv"
            }

            // A missing UI mode service or an unlisted mode type gives "generic".
            val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?

            return when (uiModeManager?.currentModeType) {
                Configuration.UI_MODE_TYPE_TELEVISION -> "tv"
                Configuration.UI_MODE_TYPE_CAR -> "car"
                Configuration.UI_MODE_TYPE_WATCH -> "watch"
                else -> "generic"
            }
        }

    /**
     * The source item's priority list wins, then the playback configuration's, then an empty
     * array; the two lists are never merged.
     */
    override val videoCodecPriority: Array<String>
        get() = playerConfiguration.sourceItem?.videoCodecPriority
                ?: playerConfiguration.playbackConfiguration.videoCodecPriority ?: arrayOf()

    override val audioCodecPriority: Array<String>
        get() = playerConfiguration.sourceItem?.audioCodecPriority
                ?: playerConfiguration.playbackConfiguration.audioCodecPriority ?: arrayOf()

    override val licenseKey: String?
        get() = try {
            // Read from the application's manifest metadata on every access; the result is null
            // when the package cannot be resolved, when there is no metadata, or when the key is
            // absent.
            val info = context.packageManager
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val bundle = info.metaData

            bundle?.getString("BITMOVIN_PLAYER_LICENSE_KEY")
        } catch (e: PackageManager.NameNotFoundException) {
            LOG.debug("package name could not be resolved", e)
            null
        }


    override val isTunneledPlayback: Boolean
        get() {
            // Any VR content type other than NONE disables tunneling, including a null type when
            // there is no source item or VR configuration.
            val contentType = playerConfiguration.sourceItem?.vrConfiguration?.vrContentType

            if (contentType != VRContentType.NONE) {
                return false
            }

            return playerConfiguration.playbackConfiguration.isTunneledPlaybackEnabled
        }

    override val packageName: String
        get() = context.applicationContext.packageName

    override var sourceConfiguration: SourceConfiguration
        get() = playerConfiguration.sourceConfiguration
        set(value) {
            // This writes into the current configuration object, which does not invoke the
            // playerConfiguration setter, so the update is dispatched explicitly.
            playerConfiguration.sourceConfiguration = value
            ConfigurationEvents.dispatchUpdate(playerConfiguration, eventModule)
        }
}
