/*
 * Gives other player components one place to read the player and source configurations and the
 * values taken from them: user agent, timeout, licence settings, buffer lengths and codec
 * priorities. Both configurations are var, so they can be replaced after creation. Apart from the
 * preferred languages, licenseKey is the only setting that may be null.
 */
package com.bitmovin.player.configevent

import com.bitmovin.player.component.Component
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.SourceConfiguration

/**
 * The player configuration and the settings derived from it.
 */
interface ConfigModule : Component {
    var playerConfiguration: PlayerConfiguration
    val userAgent: String
    val licenseUrl: String
    val defaultBufferLength: Double
    val connectTimeout: Int
    val maxBufferLength: Double
    val minBufferLength: Double
    val videoCodecPriority: Array<String>
    val audioCodecPriority: Array<String>
    val licenseKey: String?
    val isTunneledPlayback: Boolean
    val packageName: String
    var sourceConfiguration: SourceConfiguration

    /** No configuration names a preferred language, so the track selector's defaults apply. */
    val preferredAudioLanguage: String?
        get() = null
    val preferredTextLanguage: String?
        get() = null
}
