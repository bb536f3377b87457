/*
 * Stateless helpers used while building media sources: URL parsing, merging side-loaded subtitles,
 * setting the bandwidth meter's startup bitrate, mapping a source type to a request type, and a
 * request logger.
 */
package com.bitmovin.player.source.factory

import android.net.Uri
import com.bitmovin.player.component.ServiceLocator
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.MediaSourceType
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.network.HttpRequestType
import com.bitmovin.player.playback.SingleSampleSource
import com.bitmovin.player.playback.network.BandwidthMeter2
import com.bitmovin.player.playback.network.RequestMetricsSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import org.slf4j.LoggerFactory

internal object SourceHelpers {
    /**
     * Used by the request listener, which logs at debug level, so nothing is written unless debug
     * logging is on.
     */
    private val logger = LoggerFactory.getLogger(SourceHelpers::class.java)

    fun toUri(url: String): Uri = Uri.parse(url)

    /** The source with the side-loaded subtitles merged in, or the source alone when there are none. */
    fun withSubtitles(mediaSource: MediaSource, subtitles: List<SingleSampleSource>): MediaSource =
        if (subtitles.isEmpty()) mediaSource else MergingMediaSource(mediaSource, *subtitles.toTypedArray())

    /**
     * Truncates toward zero: 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and values beyond the Int
     * range clamp to its bounds.
     */
    fun toInteger(value: Double): Int = value.toInt()

    fun configureBandwidthMeter(bandwidthMeter: BandwidthMeter2, playerConfiguration: PlayerConfiguration?) {
        // When the configuration or its startup bitrate is missing, -1 is passed instead.
        bandwidthMeter.setStartupBitrate((playerConfiguration?.adaptationConfiguration?.startupBitrate ?: -1).toLong())
    }

    /** The type of the media requests of the item, null when its type is unknown. */
    fun getRequestType(sourceItem: SourceItem): HttpRequestType? = when (sourceItem.type) {
        MediaSourceType.DASH -> HttpRequestType.MEDIA_DASH
        MediaSourceType.HLS -> HttpRequestType.MEDIA_HLS
        MediaSourceType.SMOOTH -> HttpRequestType.MEDIA_SMOOTH
        MediaSourceType.PROGRESSIVE -> HttpRequestType.MEDIA_PROGRESSIVE
        else -> null
    }

    /** Logs every finished request of the player's sources. */
    fun getRequestListener(serviceLocator: ServiceLocator): RequestMetricsSource.RequestListener =
        RequestMetricsSource.RequestListener { type, dataSpec, responseCode, durationMs, bytesLoaded ->
            logger.debug("{} {}: {} in {} ms, {} bytes", type, dataSpec.uri, responseCode, durationMs, bytesLoaded)
        }
}
