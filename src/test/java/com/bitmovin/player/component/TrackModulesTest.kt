/*
 * Runs the audio, audio quality, video quality and subtitle components on a real TrackSelector and
 * ExoPlayerWrapper without loading any media. playerSelects feeds five fixed track groups and
 * three renderers to selectTracks, activates the result, and calls onTracksChanged on every
 * component, as the player would. A component's setter only changes what the selector will pick,
 * so each test calls playerSelects again after a choice before reading the new selection back.
 */
package com.bitmovin.player.component

import android.app.Application
import com.bitmovin.player.component.audio.AudioComponent
import com.bitmovin.player.component.quality.audio.AudioQualityComponent
import com.bitmovin.player.component.quality.video.VideoQualityComponent
import com.bitmovin.player.component.subtitle.SubtitleComponent
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.playback.track.TrackSelector
import com.bitmovin.player.playback.track.bandwidth.BandwidthMeter
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.RendererCapabilities
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.MimeTypes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Audio tracks, subtitles and qualities as NativePlayer sets them up, on a real track selector
 * and player; the selection steps ExoPlayer takes after preparing are run by hand on fixed track
 * groups.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackModulesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val trackSelector = TrackSelector(BandwidthMeter())
    private val player = ExoPlayerWrapper(context, trackSelector, DefaultLoadControl(), DefaultBandwidthMeter.Builder(context).build())
    private val sourceItem = SourceItem("https://cdn.test/vod.mpd")
    private val host = PlayerHost(context, PlayerConfiguration().also { it.setSourceItem(sourceItem) })

    private val audio = AudioComponent(host.locator, player, trackSelector, BandwidthMeter())
    private val audioQuality = AudioQualityComponent(host.locator, player, trackSelector, BandwidthMeter())
    private val videoQuality = VideoQualityComponent(host.locator, player, trackSelector, BandwidthMeter())
    private val subtitles = SubtitleComponent(host.locator, player, trackSelector)

    /**
     * Three video heights in one group, English audio in two bitrates, German audio in a group of
     * its own, then English and French WebVTT subtitles in separate groups.
     */
    private val groups = TrackGroupArray(
        TrackGroup(video("v360", 360, 800_000), video("v720", 720, 2_500_000), video("v1080", 1080, 5_000_000)),
        TrackGroup(audio("en-128", "en", 128_000), audio("en-64", "en", 64_000)),
        TrackGroup(audio("de-128", "de", 128_000)),
        TrackGroup(text("s-en", "en")),
        TrackGroup(text("s-fr", "fr")))
    /**
     * One renderer each for video, audio and text, each handling only formats whose MIME type maps
     * to its own track type.
     */
    private val renderers = arrayOf(renderer(C.TRACK_TYPE_VIDEO), renderer(C.TRACK_TYPE_AUDIO), renderer(C.TRACK_TYPE_TEXT))

    /**
     * The components are registered in the host's locator, which already holds the configuration
     * with sourceItem.
     */
    init {
        listOf(audio, audioQuality, videoQuality, subtitles).forEach { host.locator.register(it) }
    }

    /** What ExoPlayer does once the media is prepared and whenever the selector's parameters change. */
    private fun playerSelects() {
        val result = trackSelector.selectTracks(renderers, groups, MediaSource.MediaPeriodId(Any()), Timeline.EMPTY)
        // Activating the selection info mirrors ExoPlayer's step between selecting tracks and
        // using them.
        trackSelector.onSelectionActivated(result.info)
        // Event time at position zero on an empty timeline; it only needs to satisfy the
        // onTracksChanged signature.
        val eventTime = AnalyticsListener.EventTime(0, Timeline.EMPTY, 0, null, 0, Timeline.EMPTY, 0, null, 0, 0)
        listOf(audio, audioQuality, videoQuality, subtitles).forEach {
            // Every component receives the same groups and selections, so each reads its own track
            // type from one shared result.
            it.onTracksChanged(eventTime, groups, TrackSelectionArray(*result.selections))
        }
    }

    @Test
    fun audioTracksFollowThePreferredLanguageAndTheChoice() {
        trackSelector.setPreferredAudioLanguage("de")
        playerSelects()
        // One entry per audio group, taken from its first format, so English appears as en-128 and
        // en-64 is not listed.
        assertEquals(listOf("en-128", "de-128"), audio.availableAudio.map { it.id })
        assertEquals("de", audio.audio!!.language)

        // setAudio takes a format id; after the next selection English is active.
        audio.setAudio("en-128")
        playerSelects()
        assertEquals("en", audio.audio!!.language)
    }

    @Test
    fun subtitlesAreChosenSwitchedOffAddedAndRemoved() {
        trackSelector.setPreferredTextLanguage("fr")
        playerSelects()
        assertEquals("s-fr", subtitles.subtitle!!.id)

        subtitles.setSubtitle("s-en")
        playerSelects()
        assertEquals("s-en", subtitles.subtitle!!.id)

        // null switches subtitles off, so the next selection leaves no subtitle.
        subtitles.setSubtitle(null)
        playerSelects()
        assertNull(subtitles.subtitle)

        val sideLoaded = SubtitleTrack("https://cdn.test/de.vtt", MimeTypes.TEXT_VTT, "side-de", "de", false)
        subtitles.addSubtitle(sideLoaded)
        // addSubtitle attaches a controller to the side-loaded track, lists it after the in-stream
        // subtitles and adds it to the source item's subtitle tracks.
        assertNotNull(sideLoaded.controller)
        assertEquals(listOf("s-en", "s-fr", "side-de"), subtitles.availableSubtitles.map { it.id })
        assertEquals(listOf(sideLoaded), sourceItem.subtitleTracks)

        // removeSubtitle takes the track id and drops it from the available list.
        subtitles.removeSubtitle("side-de")
        assertEquals(listOf("s-en", "s-fr"), subtitles.availableSubtitles.map { it.id })
    }

    @Test
    fun qualitiesAreListedAndPinned() {
        playerSelects()
        // Video qualities follow the group's order, from 800 kbit/s up to 5 Mbit/s.
        assertEquals(listOf(800_000, 2_500_000, 5_000_000), videoQuality.availableVideoQualities.map { it.bitrate })
        // Audio qualities cover only the selected English group, so de-128 is absent.
        assertEquals(listOf("en-128", "en-64"), audioQuality.availableAudioQualities.map { it.id })

        // Qualities are pinned by format id; after reselecting, 720p and 64 kbit/s are active.
        videoQuality.setVideoQuality("v720")
        audioQuality.setAudioQuality("en-64")
        playerSelects()
        assertEquals(720, videoQuality.videoQuality!!.height)
        assertEquals(64_000, audioQuality.audioQuality!!.bitrate)
    }

    private fun renderer(type: Int) = object : RendererCapabilities {
        override fun getName() = "renderer$type"
        override fun getTrackType() = type
        // A format is handled only when its MIME type maps to this renderer's track type, with
        // seamless adaptation and no tunnelling.
        override fun supportsFormat(format: Format) = RendererCapabilities.create(
            if (MimeTypes.getTrackType(format.sampleMimeType) == type) RendererCapabilities.FORMAT_HANDLED else RendererCapabilities.FORMAT_UNSUPPORTED_TYPE,
            RendererCapabilities.ADAPTIVE_SEAMLESS, RendererCapabilities.TUNNELING_NOT_SUPPORTED)
        // Adaptation across different MIME types is reported as unsupported.
        override fun supportsMixedMimeTypeAdaptation() = RendererCapabilities.ADAPTIVE_NOT_SUPPORTED
    }

    /**
     * Width comes from the height at 16:9 in integer maths, so 360 gives 640, 720 gives 1280 and
     * 1080 gives 1920; peak and average bitrate are equal.
     */
    private fun video(id: String, height: Int, bitrate: Int) = Format.Builder().setId(id).setSampleMimeType(MimeTypes.VIDEO_H264)
        .setWidth(height * 16 / 9).setHeight(height).setAverageBitrate(bitrate).setPeakBitrate(bitrate).build()

    /**
     * Stereo 48 kHz AAC with equal peak and average bitrate, tagged with its language.
     */
    private fun audio(id: String, language: String, bitrate: Int) = Format.Builder().setId(id).setSampleMimeType(MimeTypes.AUDIO_AAC)
        .setLanguage(language).setChannelCount(2).setSampleRate(48_000).setAverageBitrate(bitrate).setPeakBitrate(bitrate).build()

    private fun text(id: String, language: String) = Format.Builder().setId(id).setSampleMimeType(MimeTypes.TEXT_VTT).setLanguage(language).build()
}
