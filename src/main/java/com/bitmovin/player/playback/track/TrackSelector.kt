/*
 * Extends DefaultTrackSelector with two language setters, each rebuilding the current parameters
 * with one value changed and setting them. Before every full selection, selectAllTracks walks each
 * renderer, track group and track. Through the optional listener it reports each format whose
 * support level is not FORMAT_HANDLED. It then lets the default selection run unchanged.
 */
package com.bitmovin.player.playback.track

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.RendererCapabilities
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.upstream.BandwidthMeter

/**
 * Track selector with preferred languages, which reports each offered format no renderer handles.
 */
class TrackSelector(@Suppress("UNUSED_PARAMETER") bandwidthMeter: BandwidthMeter) : DefaultTrackSelector() {
    interface UnsupportedFormatListener {
        fun onUnsupportedFormat(format: Format)
    }

    /**
     * Null means no reporting; the whole walk in selectAllTracks is then skipped.
     */
    private var unsupportedFormatListener: UnsupportedFormatListener? = null

    fun setPreferredAudioLanguage(language: String?) {
        setParameters(buildUponParameters().setPreferredAudioLanguage(language))
    }

    fun setPreferredTextLanguage(language: String?) {
        setParameters(buildUponParameters().setPreferredTextLanguage(language))
    }

    fun setUnsupportedFormatListener(listener: UnsupportedFormatListener?) {
        unsupportedFormatListener = listener
    }

    override fun selectAllTracks(
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
        rendererFormatSupports: Array<Array<IntArray>>,
        rendererMixedMimeTypeAdaptationSupports: IntArray,
        params: Parameters
    ): Array<ExoTrackSelection.Definition> {
        // Reporting happens on every selection pass, so the same format can reach the listener
        // many times. The listener gets only the format, not the renderer that turned it down.
        unsupportedFormatListener?.let { listener ->
            for (renderer in 0 until mappedTrackInfo.rendererCount) {
                val groups = mappedTrackInfo.getTrackGroups(renderer)
                for (group in 0 until groups.length) {
                    for (track in 0 until groups[group].length) {
                        // getFormatSupport masks the packed capabilities down to the support
                        // level, so adaptive and tunneling bits are ignored.
                        // FORMAT_EXCEEDS_CAPABILITIES and every unsupported level trigger a
                        // report.
                        val support = RendererCapabilities.getFormatSupport(rendererFormatSupports[renderer][group][track])
                        if (support != C.FORMAT_HANDLED) {
                            listener.onUnsupportedFormat(groups[group].getFormat(track))
                        }
                    }
                }
            }
        }
        // The report never alters what the default selection picks.
        return super.selectAllTracks(mappedTrackInfo, rendererFormatSupports, rendererMixedMimeTypeAdaptationSupports, params)
    }
}
