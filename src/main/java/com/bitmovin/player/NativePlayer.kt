/*
 * Turns the PlayerAPI calls into work done by components that it registers in a shared
 * ServiceLocator around one ExoPlayerWrapper. Construction builds the bandwidth meter, track
 * selector, load-control adapter and wrapper, hands them to the components, adds ad and cast
 * support, then runs setup with the configuration held by the ConfigModule. Almost every API
 * method looks up its module on each call and falls back to a neutral value (null, 0, false or an
 * empty array) when that module is not registered. Calls that concern playback state go to the ad
 * player while isAd() is true and to the timeline otherwise. The setupComplete and sourceLoaded
 * flags decide whether setup and load must unload the current source first.
 */
package com.bitmovin.player

import android.content.Context
import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.bitmovin.player.api.BufferApi
import com.bitmovin.player.api.PlayerAPI
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener
import com.bitmovin.player.component.BasePlayerComponent
import com.bitmovin.player.component.ServiceLocator
import com.bitmovin.player.component.ServiceLocatorAccessor
import com.bitmovin.player.ads.AdComponent
import com.bitmovin.player.ads.AdPlayer
import com.bitmovin.player.component.audio.AudioComponent
import com.bitmovin.player.component.audio.AudioModule
import com.bitmovin.player.buffer.BufferControl
import com.bitmovin.player.buffer.BufferController
import com.bitmovin.player.buffer.CastBufferController
import com.bitmovin.player.cast.BitmovinCastManager
import com.bitmovin.player.cast.session.SessionListener
import com.bitmovin.player.component.media.CastMediaComponent
import com.bitmovin.player.util.cast.CastSessionUtil
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.bitmovin.player.configevent.ConfigModule
import com.bitmovin.player.component.event.EventDispatcher
import com.bitmovin.player.livesync.LiveSynchronizer
import com.bitmovin.player.component.playback.PlaybackComponent
import com.bitmovin.player.component.playback.PlaybackModule
import com.bitmovin.player.component.preferences.PreferencesComponent
import com.bitmovin.player.component.quality.audio.AudioQualityComponent
import com.bitmovin.player.component.quality.audio.AudioQualityModule
import com.bitmovin.player.component.quality.video.VideoQualityComponent
import com.bitmovin.player.component.quality.video.VideoQualityModule
import com.bitmovin.player.component.service.ServiceComponent
import com.bitmovin.player.component.status.StatusComponent
import com.bitmovin.player.component.subtitle.SubtitleComponent
import com.bitmovin.player.component.subtitle.SubtitleModule
import com.bitmovin.player.component.thumbnail.ThumbnailComponent
import com.bitmovin.player.component.thumbnail.ThumbnailModule
import com.bitmovin.player.component.timeline.TimelineComponent
import com.bitmovin.player.component.timeline.TimelineModule
import com.bitmovin.player.component.vr.VrComponent
import com.bitmovin.player.component.vr.VrModule
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.playback.LoadControlAdapter
import com.bitmovin.player.source.factory.CompositeLoaderFactory
import com.bitmovin.player.source.factory.MediaSourceFactory
import com.bitmovin.player.playback.track.TrackSelector
import com.bitmovin.player.playback.track.bandwidth.BandwidthMeter
import com.bitmovin.player.util.display.DisplayUtil
import com.bitmovin.player.config.AdaptationConfiguration
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.Thumbnail
import com.bitmovin.player.config.advertising.AdItem
import com.bitmovin.player.config.live.LowLatencySynchronizationConfiguration
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.quality.AudioQuality
import com.bitmovin.player.config.quality.VideoQuality
import com.bitmovin.player.config.track.AudioTrack
import com.bitmovin.player.config.track.SubtitleTrack
import com.bitmovin.player.config.track.SubtitleTrackController
import com.bitmovin.player.config.vr.Vector3
import com.bitmovin.player.config.vr.ViewingDirection
import com.bitmovin.player.vr.VrRenderer
import com.bitmovin.player.vr.orientation.OrientationProvider
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.util.Util
import org.slf4j.LoggerFactory

/**
 * Bitmovin player for Android.
 * @param context Context
 * @param serviceLocator Service locator containing components
 * @param adsEnabled Whether the preferences component is registered
 */
class NativePlayer(private val context: Context, private val serviceLocator: ServiceLocator, adsEnabled: Boolean) : PlayerAPI {

    /**
     * Every field from here to nativePlayer is assigned in the init block before init() and
     * setup() run, because the components created there receive nativePlayer, trackSelector,
     * bandwidthMeter and bufferAllocator.
     */
    private val buffer: BufferApi
    /**
     * Shared by the track selector, the wrapper, the video and audio quality components, and each
     * media source built in loadSource.
     */
    private val bandwidthMeter: BandwidthMeter
    /**
     * Shared with the subtitle, audio and quality components; configureTrackSelection and
     * setMaxSelectableVideoBitrate change its parameters on the same instance those components
     * use.
     */
    private val trackSelector: TrackSelector
    /**
     * Given to both the wrapper and the BufferController, so the buffer controller and the player
     * work with the same load control.
     */
    private val bufferAllocator: LoadControlAdapter
    /**
     * The one playback engine behind every component; it is released in destroy() and stopped and
     * rewound in unload().
     */
    private val nativePlayer: ExoPlayerWrapper

    /**
     * Stored so that an ad view set here can still reach the ad player through setAdViewGroup, and
     * the AdComponent if it is created later.
     */
    private var adViewGroup: ViewGroup? = null
    /**
     * Read by createComponents, which passes it to the VrComponent; setVrRenderer updates it
     * afterwards.
     */
    private var vrRenderer: VrRenderer? = null

    /**
     * Local copies of the providers passed to the setters; the getters return them when the VR
     * module is missing or has no provider of its own.
     */
    private var gyroscopicProvider: OrientationProvider? = null
    private var touchProvider: OrientationProvider? = null

    /**
     * Set only at the end of a setup() whose source, if any, loaded; unloadAndReset and both
     * failure paths in loadSource clear it, and setup() reads it to decide whether to tear down
     * first.
     */
    private var setupComplete = false
    /**
     * True only after the wrapper has prepared a media source; load() and unloadAndReset() read it
     * so that unload() runs only when something is loaded.
     */
    private var sourceLoaded = false

    /** The local buffer control, kept while the receiver's stands in for it. */
    private var localBufferControl: BufferControl? = null
    /**
     * One instance for the player's lifetime: it is registered again on each cast session start
     * and stopped when a session ends.
     */
    private val castPlayerEvents = CastMediaComponent()
    /**
     * Stays null unless the cast manager was initialized; destroy() uses it to detach the session
     * listener.
     */
    private var castSessionManager: SessionManager? = null

    /**
     * While a cast session is connected, the buffer levels are the receiver's; the local buffer
     * control answers again when the session ends.
     */
    private val castSessionListener = object : SessionListener() {
        override fun onSessionStarted(session: CastSession, sessionId: String) {
            // Saves the current local buffer control first and then registers the cast controllers
            // in its place.
            useCastBuffer()
        }

        override fun onSessionEnded(session: CastSession, error: Int) {
            // Registers again the buffer control saved by useCastBuffer; if no session was ever
            // started, nothing was saved and nothing is registered.
            localBufferControl?.let { serviceLocator.register(it) }
            castPlayerEvents.stop()
        }
    }

    /**
     * The order of these steps matters. TrackSelector needs the bandwidth meter, and
     * ExoPlayerWrapper needs the selector, the allocator and the bandwidth meter. All of these must
     * exist before createComponents() hands them to the components.
     */
    init {
        // Built on the service locator rather than on one buffer control, so the same object is
        // returned by getBuffer() for the player's whole life.
        buffer = ServiceLocatorBufferApi(serviceLocator)
        bandwidthMeter = BandwidthMeter()
        trackSelector = TrackSelector(bandwidthMeter)
        bufferAllocator = LoadControlAdapter()

        nativePlayer = ExoPlayerWrapper(context, trackSelector, bufferAllocator, bandwidthMeter)

        // createComponents runs first inside init, and both the ad and the cast steps depend on
        // the components it registers.
        init(adsEnabled)

        // Reads the configuration back from the ConfigModule; setup() requires it to be non-null,
        // so construction throws IllegalArgumentException when there is no ConfigModule or it
        // holds no configuration. setupComplete is still false, so nothing is unloaded first.
        setup(playerConfiguration)
    }

    /**
     * createComponents must run before initCast, because useCastBuffer saves the BufferController
     * registered there as the local control to restore when a session ends.
     */
    private fun init(adsEnabled: Boolean) {
        createComponents()
        initAdSdk(adsEnabled)
        initCast()
    }

    /** Only an app that casts initializes the cast manager; without it the Cast framework is not touched. */
    private fun initCast() {
        if (!BitmovinCastManager.isInitialized()) {
            return
        }
        // The listener is attached before the connection check, so a session that starts after
        // this point also reaches onSessionStarted.
        castSessionManager = CastContext.getSharedInstance(context).sessionManager.apply {
            addSessionManagerListener(castSessionListener, CastSession::class.java)
            // A session that was already connected before the listener was attached is switched to
            // the cast buffer here instead of in onSessionStarted.
            if (CastSessionUtil.isConnected(currentCastSession)) {
                useCastBuffer()
            }
        }
    }

    /**
     * Swaps the buffer control registered in the service locator for the receiver's and registers
     * the cast media component.
     */
    private fun useCastBuffer() {
        // The elvis keeps the first saved control; if this runs twice without a session end in
        // between, as with initCast followed by onSessionStarted, the CastBufferController
        // registered the first time is not saved as the local control.
        localBufferControl = localBufferControl ?: ServiceLocatorAccessor.getBufferControl(serviceLocator)
        serviceLocator.register(castPlayerEvents)
        serviceLocator.register(CastBufferController(serviceLocator))
    }

    /**
     * The ad getters below fetch the AdPlayer on every call and answer 0, 0.0 or false when none
     * is registered.
     */
    private val adAudioBufferLength: Double
        get() {
            val adPlayer: AdPlayer? = ServiceLocatorAccessor.getAdPlayer(serviceLocator)
            return if(adPlayer == null) 0.0 else adPlayer!!.getAudioBufferLength()
        }

    private val adVideoBufferLength: Double
        get() {
            val adPlayer: AdPlayer? = ServiceLocatorAccessor.getAdPlayer(serviceLocator)
            return if(adPlayer == null) 0.0 else adPlayer!!.getVideoBufferLength()
        }

    private val adVolume: Int
        get() {
            val adPlayer: AdPlayer? = ServiceLocatorAccessor.getAdPlayer(serviceLocator)
            return if (adPlayer == null) 0 else adPlayer!!.getVolume()
        }

    /**
     * Looked up on each call rather than cached, so it reads whatever buffer control the locator
     * holds at that moment, including the one swapped in for a cast session.
     */
    private val contentAudioBufferLength: Double
        get() {
            val bufferControl: BufferControl? = ServiceLocatorAccessor.getBufferControl(serviceLocator)
            return if(bufferControl == null) 0.0 else bufferControl!!.getAudioBufferLength()
        }

    private val contentVideoBufferLength: Double
        get() {
            val bufferControl: BufferControl? = ServiceLocatorAccessor.getBufferControl(serviceLocator)
            return if (bufferControl == null) 0.0 else bufferControl!!.getVideoBufferLength()
        }

    /**
     * Volume, mute, pause and play for content go through the TimelineModule, not the wrapper
     * directly.
     */
    private val contentVolume: Int
        get() {
            val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)
            return if (timelineModule == null) 0 else timelineModule!!.getVolume()
        }

    /**
     * Always read through the ConfigModule, so a configuration replaced in setup() is seen by
     * every later caller, including configureTrackSelection.
     */
    private val playerConfiguration: PlayerConfiguration?
        get() {
            val configModule: ConfigModule? = ServiceLocatorAccessor.getConfigModule(serviceLocator)
            return if (configModule == null) null else configModule!!.playerConfiguration
        }

    private val isAdMuted: Boolean
        get() {
            val adPlayer: AdPlayer? = ServiceLocatorAccessor.getAdPlayer(serviceLocator)
            return if (adPlayer == null) false else adPlayer!!.isMuted()
        }

    private val isAdPaused: Boolean
        get() {
            val adPlayer: AdPlayer? = ServiceLocatorAccessor.getAdPlayer(serviceLocator)
            return if (adPlayer == null) false else adPlayer!!.isPaused()
        }

    private val isAdPlaying: Boolean
        get() {
            val adPlayer: AdPlayer? = ServiceLocatorAccessor.getAdPlayer(serviceLocator)
            return if (adPlayer == null) false else adPlayer!!.isPlaying()
        }

    private val isContentMuted: Boolean
        get() {
            val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)
            return if (timelineModule == null) false else timelineModule!!.isMuted()
        }

    private val isContentPaused: Boolean
        get() {
            val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)
            return if(timelineModule == null) false else timelineModule!!.isPaused()
        }

    private val isContentPlaying: Boolean
        get() {
            val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)
            return if (timelineModule == null) false else timelineModule!!.isPlaying()
        }

    /**
     * These four helpers are used only by pause() and play() after the isAd check, and do nothing
     * when the module they need is missing.
     */
    private fun pauseAd() {
        val adPlayer: AdPlayer? = ServiceLocatorAccessor.getAdPlayer(serviceLocator)

        if (adPlayer != null) {
            adPlayer!!.pause()
        }
    }

    private fun pauseContent() {
        val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)

        if (timelineModule != null) {
            timelineModule!!.pause()
        }
    }

    private fun playAd() {
        val adPlayer: AdPlayer? = ServiceLocatorAccessor.getAdPlayer(serviceLocator)

        if (adPlayer != null) {
            adPlayer!!.play()
        }
    }

    private fun playContent() {
        val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)

        if (timelineModule != null) {
            timelineModule!!.play()
        }
    }

    /**
     * Brings the player back to the state it had before setup(): the current source is unloaded if
     * one is loaded, and setupComplete is cleared.
     */
    private fun unloadAndReset() {
        if (sourceLoaded) {
            unload()
        }

        setupComplete = false
    }

    /**
     * Registers the track with the subtitle module and returns the track's own controller; without
     * a subtitle module the track is not added and null is returned.
     */
    override fun addSubtitle(track: SubtitleTrack): SubtitleTrackController? {
        val subtitleModule: SubtitleModule? = ServiceLocatorAccessor.getSubtitleModule(serviceLocator)

        return if (subtitleModule == null) null else {
            subtitleModule!!.addSubtitle(track)
            track.getController()
        }
    }

    /**
     * The listener is removed before anything is released, so a session change can no longer
     * re-register components in a locator that is being torn down.
     */
    override fun destroy() {
        castSessionManager?.removeSessionManagerListener(castSessionListener, CastSession::class.java)
        PlayerUtil.release(serviceLocator)
        PlayerUtil.release(nativePlayer)
    }

    /**
     * The VR toggles below are silent no-ops when no VR module is registered.
     */
    override fun disableGyroscope() {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)

        if (vrModule != null) {
            vrModule!!.disableGyroscope()
        }
    }

    override fun disableTouchControl() {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)

        if (vrModule != null) {
            vrModule!!.disableTouchControl()
        }
    }

    override fun enableGyroscope() {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)

        if (vrModule != null) {
            vrModule!!.enableGyroscope()
        }
    }

    override fun enableTouchControl() {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)

        if (vrModule != null) {
            vrModule!!.enableTouchControl()
        }
    }

    override fun getAudio(): AudioTrack? {
        val audioModule: AudioModule? = ServiceLocatorAccessor.getAudioModule(serviceLocator)
        return if (audioModule == null) null else audioModule!!.getAudio()
    }

    /**
     * With an ad showing this returns the AdPlayer's audio buffer; otherwise, or when no AdPlayer
     * exists at all (isAd is then false), it returns the content buffer, or 0.0 when no buffer
     * control is registered.
     */
    override fun getAudioBufferLength(): Double {
        return if (isAd) adAudioBufferLength else contentAudioBufferLength
    }

    override fun getAudioQuality(): AudioQuality? {
        val audioQualityModule: AudioQualityModule? = ServiceLocatorAccessor.getAudioQualityModule(serviceLocator)

        return if (audioQualityModule == null) null else audioQualityModule!!.getAudioQuality()
    }

    /**
     * The list getters return an empty array rather than null when their module is missing.
     */
    override fun getAvailableAudio(): Array<AudioTrack> {
        val audioModule: AudioModule? = ServiceLocatorAccessor.getAudioModule(serviceLocator)
        return audioModule?.getAvailableAudio() ?: emptyArray()
    }

    override fun getAvailableAudioQualities(): Array<AudioQuality> {
        val audioQualityModule: AudioQualityModule? = ServiceLocatorAccessor.getAudioQualityModule(serviceLocator)
        return audioQualityModule?.getAvailableAudioQualities() ?: emptyArray()
    }

    override fun getAvailableSubtitles(): Array<SubtitleTrack> {
        val subtitleModule: SubtitleModule? = ServiceLocatorAccessor.getSubtitleModule(serviceLocator)

        return subtitleModule?.getAvailableSubtitles() ?: emptyArray()
    }

    override fun getAvailableVideoQualities(): Array<VideoQuality> {
        val videoQualityModule: VideoQualityModule? = ServiceLocatorAccessor.getVideoQualityModule(serviceLocator)
        return videoQualityModule?.getAvailableVideoQualities() ?: emptyArray()
    }

    /**
     * Always the instance created in the init block, whatever buffer control is active underneath.
     */
    override fun getBuffer(): BufferApi {
        return buffer
    }

    override fun getCatchupConfiguration(): LowLatencySynchronizationConfiguration? {
        val playbackModule: PlaybackModule? = ServiceLocatorAccessor.getPlaybackModule(serviceLocator)
        return if (playbackModule == null) null else playbackModule!!.getCatchupConfiguration()
    }

    override fun getConfig(): PlayerConfiguration? {
        return playerConfiguration
    }

    /**
     * Time, duration, latency and time shift read 0.0 without a PlaybackModule.
     */
    override fun getCurrentTime(): Double {
        val playbackModule: PlaybackModule? = ServiceLocatorAccessor.getPlaybackModule(serviceLocator)
        return if (playbackModule == null) 0.0 else playbackModule!!.getCurrentTime()
    }

    override fun getDroppedVideoFrames(): Int {
        val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)
        return if (timelineModule == null) 0 else timelineModule!!.getDroppedVideoFrames()
    }

    override fun getDuration(): Double {
        val playbackModule: PlaybackModule? = ServiceLocatorAccessor.getPlaybackModule(serviceLocator)
        return if (playbackModule == null) 0.0 else playbackModule!!.getDuration()
    }

    override fun getFallbackConfiguration(): LowLatencySynchronizationConfiguration? {
        val playbackModule: PlaybackModule? = ServiceLocatorAccessor.getPlaybackModule(serviceLocator)
        return if (playbackModule == null) null else playbackModule!!.getFallbackConfiguration()
    }

    /**
     * Prefers the VR module's provider; the locally stored one is returned when the module is
     * missing or returns null, so a provider set before the module existed is still reported.
     */
    override fun getGyroscopicOrientationProvider(): OrientationProvider? {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)
        return if (vrModule != null) {
            vrModule!!.getGyroscopicOrientationProvider()
                    ?: gyroscopicProvider

        } else gyroscopicProvider

    }

    override fun getLatency(): Double {
        val playbackModule: PlaybackModule? = ServiceLocatorAccessor.getPlaybackModule(serviceLocator)
        return if (playbackModule == null) 0.0 else playbackModule!!.getLatency()
    }

    override fun getMaxTimeShift(): Double {
        val playbackModule: PlaybackModule? = ServiceLocatorAccessor.getPlaybackModule(serviceLocator)
        return if (playbackModule == null) 0.0 else playbackModule!!.getMaxTimeShift()
    }

    override fun getPlaybackAudioData(): AudioQuality? {
        val audioQualityModule: AudioQualityModule? = ServiceLocatorAccessor.getAudioQualityModule(serviceLocator)
        return if (audioQualityModule == null) null else audioQualityModule!!.getPlaybackAudioData()
    }

    override fun getPlaybackSpeed(): Float {
        val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)
        return if (timelineModule == null) 0f else timelineModule!!.getPlaybackSpeed()
    }

    override fun getPlaybackVideoData(): VideoQuality? {
        val videoQualityModule: VideoQualityModule? = ServiceLocatorAccessor.getVideoQualityModule(serviceLocator)
        return if (videoQualityModule == null) null else videoQualityModule!!.getPlaybackVideoData()
    }

    override fun getSubtitle(): SubtitleTrack? {
        val subtitleModule: SubtitleModule? = ServiceLocatorAccessor.getSubtitleModule(serviceLocator)

        return if (subtitleModule == null) null else subtitleModule!!.getSubtitle()
    }

    /**
     * Unlike the other latency getters, the fallback here is -1.0, not 0.0.
     */
    override fun getTargetLatency(): Double {
        val playbackModule: PlaybackModule? = ServiceLocatorAccessor.getPlaybackModule(serviceLocator)
        return if (playbackModule == null) -1.0 else playbackModule!!.getTargetLatency()
    }

    override fun getThumbnail(time: Double): Thumbnail? {
        val thumbnailModule: ThumbnailModule? = ServiceLocatorAccessor.getThumbnailModule(serviceLocator)
        return if (thumbnailModule == null) null else thumbnailModule!!.getThumbnail(time)
    }

    override fun getTimeShift(): Double {
        val playbackModule: PlaybackModule? = ServiceLocatorAccessor.getPlaybackModule(serviceLocator)
        return if (playbackModule == null) 0.0 else playbackModule!!.getTimeShift()
    }

    override fun getTouchOrientationProvider(): OrientationProvider? {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)
        return if (vrModule != null) {
            vrModule!!.getTouchOrientationProvider()
                    ?: touchProvider
        } else touchProvider

    }

    override fun getVideoBufferLength(): Double {
        return if (isAd) adVideoBufferLength else contentVideoBufferLength
    }

    override fun getVideoQuality(): VideoQuality? {
        val videoQualityModule: VideoQualityModule? = ServiceLocatorAccessor.getVideoQualityModule(serviceLocator)

        return if (videoQualityModule == null) null else videoQualityModule!!.getVideoQuality()
    }

    override fun getViewingDirection(): ViewingDirection? {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)
        return if (vrModule == null) null else vrModule!!.getViewingDirection()
    }

    override fun getViewingDirectionChangeEventInterval(): Double {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)
        return if (vrModule == null) 0.0 else vrModule!!.getViewingDirectionChangeEventInterval()
    }

    override fun getViewingDirectionChangeThreshold(): Double {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)
        return if (vrModule == null) 0.0 else vrModule!!.getViewingDirectionChangeThreshold()
    }

    /**
     * Example: with an ad showing at volume 40 and content at 80, this returns 40; setVolume(), by
     * contrast, writes to both.
     */
    override fun getVolume(): Int {
        return if (isAd) adVolume else contentVolume
    }

    /**
     * Every ad-or-content choice in this class depends on this; without an AdPlayer it is false
     * and all those calls go to the content side.
     */
    override fun isAd(): Boolean {
        val adPlayer: AdPlayer? = ServiceLocatorAccessor.getAdPlayer(serviceLocator)
        return if (adPlayer == null) false else adPlayer!!.isAd()
    }

    override fun isGyroscopeEnabled(): Boolean {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)
        return if (vrModule == null) false else vrModule!!.isGyroscopeEnabled()
    }

    override fun isLive(): Boolean {
        val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)
        return if (timelineModule == null) false else timelineModule!!.isLive()
    }

    override fun isMuted(): Boolean {
        return if (isAd) isAdMuted else isContentMuted
    }

    override fun isPaused(): Boolean {
        return if (isAd) isAdPaused else isContentPaused
    }

    override fun isPlaying(): Boolean {
        return if (isAd) isAdPlaying else isContentPlaying
    }

    override fun isStalled(): Boolean {
        val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)
        return if (timelineModule == null) false else timelineModule!!.isStalled()
    }

    override fun isStereo(): Boolean {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)
        return if (vrModule == null) false else vrModule!!.isStereo()
    }

    override fun isTouchControlEnabled(): Boolean {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)
        return if (vrModule == null) false else vrModule!!.isTouchControlEnabled()
    }

    /**
     * Replaces any loaded source, then stores the whole configuration in the ConfigModule even
     * when it has no items; only the first source item is loaded, and errors from loadSource are
     * thrown as SimpleErrorEventException.
     */
    @Throws(SimpleErrorEventException::class)
    override fun load(sourceConfig: SourceConfiguration) {
        if (sourceLoaded) {
            unload()
        }

        val source = sourceConfig.firstSourceItem
        ServiceLocatorAccessor.getConfigModule(serviceLocator)?.sourceConfiguration = sourceConfig

        if (source != null) {
            loadSource(source!!)
        }
    }

    override fun moveViewingDirection(direction: Vector3) {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)

        if (vrModule != null) {
            vrModule!!.moveViewingDirection(direction)
        }
    }

    /**
     * Mute, unmute and setVolume act on content and ad player together, so both keep the same
     * setting when playback switches between them.
     */
    override fun mute() {
        val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)

        if (timelineModule != null) {
            timelineModule!!.mute()
        }

        val adPlayer: AdPlayer? = ServiceLocatorAccessor.getAdPlayer(serviceLocator)

        if (adPlayer != null) {
            adPlayer!!.mute()
          }
    }

    /**
     * Only one of the two is paused: the ad player during an ad, the timeline otherwise.
     */
    override fun pause() {
        if (isAd) {
            pauseAd()
        } else {
            pauseContent()
        }
    }

    override fun play() {
        if (isAd) {
            playAd()
        } else {
            playContent()
        }
    }

    override fun preload() {
    }

    override fun removeSubtitle(trackId: String) {
        val subtitleModule: SubtitleModule? = ServiceLocatorAccessor.getSubtitleModule(serviceLocator)

        subtitleModule?.removeSubtitle(trackId)
    }

    /**
     * Dropped without notice when no AdPlayer is registered, for instance when the IMA SDK was not
     * available during construction.
     */
    override fun scheduleAd(adItem: AdItem) {
        val adPlayer: AdPlayer? = ServiceLocatorAccessor.getAdPlayer(serviceLocator)

        if (adPlayer != null) {
            adPlayer!!.scheduleAd(adItem)
          }
    }

    override fun seek(time: Double) {
        // Ignore seek during ad playback
        if (isAd) {
            return
        }

        val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)

        if (timelineModule != null) {
            timelineModule!!.seek(time)
          }
    }

    /**
     * Stored before forwarding so that a later AdComponent creation can still use it, and
     * forwarded at once when an AdPlayer already exists.
     */
    override fun setAdViewGroup(adViewGroup: ViewGroup?) {
        this.adViewGroup = adViewGroup

        val adPlayer: AdPlayer? = ServiceLocatorAccessor.getAdPlayer(serviceLocator)

        if (adPlayer != null) {
            adPlayer!!.setAdViewGroup(adViewGroup)
          }
    }

    override fun setAudio(trackId: String?) {
        val audioModule: AudioModule? = ServiceLocatorAccessor.getAudioModule(serviceLocator)

        if (audioModule != null) {
            audioModule!!.setAudio(trackId)
          }
    }

    override fun setAudioQuality(qualityId: String?) {
        val audioQualityModule: AudioQualityModule? = ServiceLocatorAccessor.getAudioQualityModule(serviceLocator)

        if (audioQualityModule != null) {
            audioQualityModule!!.setAudioQuality(qualityId)
          }
    }

    override fun setCatchupConfiguration(catchupConfig: LowLatencySynchronizationConfiguration?) {
        val playbackModule: PlaybackModule? = ServiceLocatorAccessor.getPlaybackModule(serviceLocator)

        if (playbackModule != null) {
            playbackModule!!.setCatchupConfiguration(catchupConfig)
          }
    }

    override fun setFallbackConfiguration(fallbackConfig: LowLatencySynchronizationConfiguration?) {
        val playbackModule: PlaybackModule? = ServiceLocatorAccessor.getPlaybackModule(serviceLocator)

        if (playbackModule != null) {
            playbackModule!!.setFallbackConfiguration(fallbackConfig)
          }
    }

    /**
     * The provider is stored locally even without a VR module, which is what
     * getGyroscopicOrientationProvider falls back to.
     */
    override fun setGyroscopicOrientationProvider(orientationProvider: OrientationProvider?) {
        gyroscopicProvider = orientationProvider

        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)

        if (vrModule != null) {
            vrModule!!.setGyroscopicOrientationProvider(orientationProvider)
          }
    }

    /**
     * buildUponParameters starts from the selector's current parameters, so only the video bitrate
     * cap changes and other settings such as tunneling are kept.
     */
    override fun setMaxSelectableVideoBitrate(maxSelectableVideoBitrate: Int) {
        val builder = trackSelector.buildUponParameters()
        builder.setMaxVideoBitrate(maxSelectableVideoBitrate)
        trackSelector.setParameters(builder)
    }

    override fun setPlaybackSpeed(speed: Float) {
        val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)

        if (timelineModule != null) {
            timelineModule!!.setPlaybackSpeed(speed)
          }
    }

    override fun setStereo(stereo: Boolean) {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)

        if (vrModule != null) {
            vrModule!!.setStereo(stereo)
          }
    }

    override fun setSubtitle(trackId: String?) {
        val subtitleModule: SubtitleModule? = ServiceLocatorAccessor.getSubtitleModule(serviceLocator)

        subtitleModule?.setSubtitle(trackId)
    }

    /**
     * Surfaces go straight to the wrapper; no component is involved.
     */
    override fun setSurface(surfaceHolder: SurfaceHolder?) {
        nativePlayer.setSurfaceHolder(surfaceHolder)
    }

    override fun setSurface(surface: Surface?) {
        nativePlayer.setSurface(surface)
    }

    override fun setTargetLatency(latency: Double) {
        val playbackModule: PlaybackModule? = ServiceLocatorAccessor.getPlaybackModule(serviceLocator)

        if (playbackModule != null) {
            playbackModule!!.setTargetLatency(latency)
          }
    }

    override fun setTouchOrientationProvider(orientationProvider: OrientationProvider?) {
        touchProvider = orientationProvider

        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)

        if (vrModule != null) {
            vrModule!!.setTouchOrientationProvider(orientationProvider)
          }
    }

    override fun setVideoQuality(qualityId: String?) {
        val videoQualityModule: VideoQualityModule? = ServiceLocatorAccessor.getVideoQualityModule(serviceLocator)

        if (videoQualityModule != null) {
            videoQualityModule!!.setVideoQuality(qualityId)
          }
    }

    override fun setViewingDirection(direction: ViewingDirection?) {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)
        if (vrModule != null) {
            vrModule!!.setViewingDirection(direction)
          }
    }

    override fun setViewingDirectionChangeEventInterval(interval: Double) {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)

        if (vrModule != null) {
            vrModule!!.setViewingDirectionChangeEventInterval(interval)
          }
    }

    override fun setViewingDirectionChangeThreshold(threshold: Double) {
        val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)

        if (vrModule != null) {
            vrModule!!.setViewingDirectionChangeThreshold(threshold)
          }
    }

    /**
     * Example: setVolume(50) sets both the timeline and the ad player to 50, whichever is playing.
     */
    override fun setVolume(volume: Int) {
        val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)

        if (timelineModule != null) {
            timelineModule!!.setVolume(volume)
          }

        val adPlayer: AdPlayer? = ServiceLocatorAccessor.getAdPlayer(serviceLocator)
        
        if (adPlayer != null) {
            adPlayer!!.setVolume(volume)
          }
    }

    /**
     * A null renderer is only stored here and is not passed to the VR module.
     */
    override fun setVrRenderer(renderer: VrRenderer?) {
        this.vrRenderer = renderer

        if (renderer != null) {
            val vrModule: VrModule? = ServiceLocatorAccessor.getVrModule(serviceLocator)

            if (vrModule != null) {
                vrModule!!.setVrRenderer(renderer)
            }
        }
    }

    /**
     * Requires a non-null configuration, throwing IllegalArgumentException otherwise; a second
     * call unloads the current source first, then installs the configuration, applies the seek
     * mode and loads the configured source item, if any.
     */
    @Throws(SimpleErrorEventException::class, IllegalArgumentException::class)
    override fun setup(playerConfig: PlayerConfiguration?) {
        require(playerConfig != null) { "PlayerConfiguration must not be null" }

        if (setupComplete) {
            unloadAndReset()
        }

        // The given configuration becomes the player's; the setter dispatches ConfigurationUpdated.
        ServiceLocatorAccessor.getConfigModule(serviceLocator)?.playerConfiguration = playerConfig

        val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)

        if (timelineModule != null) {
            // The seek mode comes from the new configuration and is applied before the source
            // loads.
            timelineModule.setSeekMode(playerConfig.getPlaybackConfiguration().getSeekMode())
        }

        // When the configuration carries no source item, setup still completes and load() can
        // supply a source later.
        val source = playerConfig.sourceItem

        if (source != null) {
            loadSource(source!!)
        }

        // Not reached when loadSource throws, so setupComplete stays false after a failed load.
        setupComplete = true
    }

    override fun skipAd() {
        val adPlayer: AdPlayer? = ServiceLocatorAccessor.getAdPlayer(serviceLocator)

        if (adPlayer != null) {
            adPlayer!!.skipAd()
        }
    }

    /**
     * Unlike seek(), time shifting is not blocked while an ad is playing.
     */
    override fun timeShift(offset: Double) {
        val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)

        if (timelineModule != null) {
            timelineModule!!.timeShift(offset)
        }
    }

    /**
     * pause() goes to the ad player during an ad, but the wrapper is stopped and rewound in every
     * case; the unloaded event is emitted even if no source was loaded.
     */
    override fun unload() {
        pause()

        nativePlayer.stop()
        nativePlayer.seekTo(0)

        sourceLoaded = false

        val eventDispatcher: EventDispatcher? =
                ServiceLocatorAccessor.getEventDispatcher(serviceLocator)

        eventDispatcher?.emit(OnSourceUnloadedListener::class.java, SourceUnloadedEvent())
    }

    /**
     * Public but outside PlayerAPI; it resumes only an ad and leaves paused content alone.
     */
    fun resumeAdPlayback() {
        if (this.isAd) {
            play()
        }
    }

    override fun unmute() {
        val timelineModule: TimelineModule? = ServiceLocatorAccessor.getTimelineModule(serviceLocator)

        if (timelineModule != null) {
            timelineModule!!.unmute()
          }

        val adPlayer: AdPlayer? = ServiceLocatorAccessor.getAdPlayer(serviceLocator)

        if (adPlayer != null) {
            adPlayer!!.unmute()
          }
    }

    /**
     * adsEnabled only decides whether the preferences component is registered; the AdComponent is
     * registered whenever the IMA SDK is available, independent of that flag.
     */
    private fun initAdSdk(adsEnabled: Boolean) {
        if (adsEnabled) {
            val preferences = context.getSharedPreferences("026433e40b436a8d1b14695e0579aa1b", Context.MODE_PRIVATE)
            serviceLocator.register(PreferencesComponent(preferences, serviceLocator))
        }

        // Without IMA no AdPlayer is ever registered, so isAd() stays false and every ad-related
        // call becomes a no-op.
        if (!AdComponent.isImaAvailable()) {
            return
        }

        logger.debug("IMA SDK is available")

        // At this point we can be reasonable sure that the IMA SDK is available
        val adComponent = AdComponent(serviceLocator, context)
        // adViewGroup is non-null here only if it was set before this step runs; views set later
        // reach the ad player through setAdViewGroup.
        if (adViewGroup != null) {
            adComponent.setAdViewGroup(adViewGroup!!)
        }
        serviceLocator.register(adComponent)
    }

    /**
     * Builds all core components on the shared wrapper, track selector, bandwidth meter and
     * allocator, then registers them in the order listed.
     */
    private fun createComponents() {
        val components = listOf<BasePlayerComponent>(
                PlaybackComponent(serviceLocator, this.nativePlayer),
                ServiceComponent(serviceLocator),
                TimelineComponent(serviceLocator, this.nativePlayer),
                StatusComponent(serviceLocator, this.nativePlayer),
                SubtitleComponent(serviceLocator, this.nativePlayer, this.trackSelector),
                VideoQualityComponent(serviceLocator, this.nativePlayer, this.trackSelector, this.bandwidthMeter).apply {
                    // The video quality component starts out with the full screen size as its
                    // surface size.
                    val surfaceDimensions = DisplayUtil.getScreenSize(context)
                    setSize(surfaceDimensions.x, surfaceDimensions.y)
                },
                AudioComponent(serviceLocator, this.nativePlayer, this.trackSelector, this.bandwidthMeter),
                AudioQualityComponent(serviceLocator, this.nativePlayer, this.trackSelector, this.bandwidthMeter),
                BufferController(serviceLocator, this.nativePlayer, this.bufferAllocator),
                ThumbnailComponent(context, serviceLocator),
                LiveSynchronizer(serviceLocator),
                VrComponent(serviceLocator, context).apply {
                    // During construction vrRenderer is still null, because no setter can have run
                    // before the init block; setVrRenderer passes a renderer on later.
                    setVrRenderer(vrRenderer)
                })

        // Registration happens only after every component has been constructed, in list order.
        for (component in components) {
            serviceLocator.register(component)
        }
    }

    /**
     * Runs on each load, so language preferences, the bitrate cap and tunneling always follow the
     * configuration current at that moment.
     */
    private fun configureTrackSelection() {
        val configuration: PlayerConfiguration? = playerConfiguration
        val adaptationConfiguration: AdaptationConfiguration? = configuration?.adaptationConfiguration
        // Example: a configuration without an adaptation configuration, or no configuration at
        // all, gets DEFAULT_MAX_SELECTABLE_VIDEO_BITRATE.
        val maxSelectableVideoBitrate: Int = adaptationConfiguration?.maxSelectableVideoBitrate ?: AdaptationConfiguration.DEFAULT_MAX_SELECTABLE_VIDEO_BITRATE

        trackSelector.setPreferredAudioLanguage(ServiceLocatorAccessor.getConfigModule(serviceLocator)?.preferredAudioLanguage)
        trackSelector.setPreferredTextLanguage(ServiceLocatorAccessor.getConfigModule(serviceLocator)?.preferredTextLanguage)
        // Formats the selector cannot use for adaptive selection are reported as a warning event,
        // not an error, so playback goes on.
        trackSelector.setUnsupportedFormatListener(object : TrackSelector.UnsupportedFormatListener {

            override fun onUnsupportedFormat(format: Format) {
                ServiceLocatorAccessor.getErrorEmitter(serviceLocator)?.emit(WarningEvent(5002, "Track not supported for automatic adaptive selection: $format"))
            }
        })

        setMaxSelectableVideoBitrate(maxSelectableVideoBitrate)

        // This only ever enables tunneling; it never turns it off, and the flag is read from the
        // ConfigModule.
        if (ServiceLocatorAccessor.getConfigModule(serviceLocator)?.isTunneledPlayback!!) {
            val builder = trackSelector.buildUponParameters()
            builder.setTunnelingEnabled(true)
            trackSelector.setParameters(builder)
        }
    }

    /**
     * Builds a media source for the item, configures track selection and prepares the wrapper; a
     * failure in either step clears setupComplete and throws SimpleErrorEventException built from
     * the error emitter.
     */
    @Throws(SimpleErrorEventException::class)
    private fun loadSource(source: SourceItem) {
        val configModule = ServiceLocatorAccessor.getConfigModule(serviceLocator)
        val playerConfiguration: PlayerConfiguration? = configModule?.playerConfiguration
        val adaptationConfiguration: AdaptationConfiguration? = playerConfiguration?.adaptationConfiguration
        // Rebuffering is allowed when no adaptation configuration exists; the same factory later
        // becomes the wrapper's position provider.
        val compositeLoaderFactory = CompositeLoaderFactory(adaptationConfiguration?.isAllowRebuffering ?: true)

        val mediaSource: MediaSource
        // Creating the media source is guarded on its own, so a bad source fails before the track
        // selector or the wrapper is touched.
        try {
            val mediaSourceFactory = MediaSourceFactory(context, serviceLocator)
            mediaSource = mediaSourceFactory.createMediaSource(source, bandwidthMeter, compositeLoaderFactory)

        } catch (e: Exception) {
            System.out.print(e)

            logger.debug("could not create media source", e)

            // Clearing the flag makes the next setup() skip its unload step, since this setup
            // never completed.
            setupComplete = false
            throw SimpleErrorEventException(PlayerUtil.createErrorEvent(e, ServiceLocatorAccessor.getErrorEmitter(serviceLocator)))
        }

        // Set before prepare() so the loaders built by this factory are linked to the wrapper by
        // the time playback starts.
        nativePlayer.setPositionProvider(compositeLoaderFactory)

        // Runs before prepare() so the first track selection already uses the configured
        // languages, bitrate cap and tunneling.
        configureTrackSelection()

        try {
            // For source configuration, see `setup` and `load`
            nativePlayer.prepare(mediaSource)

            // Marked loaded only after prepare() returns without throwing; the loaded event
            // follows, so listeners never see it for a source that failed.
            sourceLoaded = true

            val eventDispatcher: EventDispatcher? =
                    ServiceLocatorAccessor.getEventDispatcher(serviceLocator)

            eventDispatcher?.emit(OnSourceLoadedListener::class.java, SourceLoadedEvent(source))
        } catch (e: Exception) {
            logger.debug("could not prepare video source", e)
            setupComplete = false

            throw SimpleErrorEventException(PlayerUtil.createErrorEvent(e, ServiceLocatorAccessor.getErrorEmitter(serviceLocator)))
        }

    }

    /**
     * A single logger shared by every player instance, used for the IMA check and the load
     * failures.
     */
    companion object {

        private val logger = LoggerFactory.getLogger(NativePlayer::class.java)
    }
}
