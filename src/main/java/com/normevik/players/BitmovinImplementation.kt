/*
 * Adapts the Bitmovin player to IPlayer and reports playback to a Youbora analytics plugin.
 * setupPlayer must run first, because it builds the view, turns off the built-in UI, takes the
 * view's player and attaches the plugin adapter, and most other methods use the lateinit `player`
 * or `bitmovinPlayerView`. Callers register callbacks through the add*Listener methods, each of
 * which wraps one Bitmovin event, and then call load with an HLS URL. Source-loaded and play
 * events, plus timeShift, also send Youbora start and seek signals, and isJoining and isSeeking
 * carry state between those calls. Time getters return whole milliseconds.
 */
package com.normevik.players

import android.graphics.Color
import android.view.ViewGroup

import com.bitmovin.player.BitmovinPlayer
import com.bitmovin.player.BitmovinPlayerView
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.data.SeekEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.StallEndedEvent
import com.bitmovin.player.api.event.data.StallStartedEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener
import com.bitmovin.player.api.event.listener.OnPausedListener
import com.bitmovin.player.api.event.listener.OnPlayListener
import com.bitmovin.player.api.event.listener.OnReadyListener
import com.bitmovin.player.api.event.listener.OnSeekListener
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import com.bitmovin.player.api.event.listener.OnStallEndedListener
import com.bitmovin.player.api.event.listener.OnStallStartedListener
import com.bitmovin.player.api.event.listener.OnTimeChangedListener
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.HLSSource
import com.bitmovin.player.config.media.SourceConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.npaw.youbora.lib6.bitmovin.BitmovinAdapter
import com.npaw.youbora.lib6.plugin.Options
import com.npaw.youbora.lib6.plugin.Plugin
import com.normevik.App
import com.normevik.activities.VideoActivity
import com.normevik.platform.PreferenceService

import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf

class BitmovinImplementation : IPlayer, KoinComponent {
    private lateinit var player: BitmovinPlayer
    private lateinit var bitmovinPlayerView: BitmovinPlayerView
    /**
     * Null until setupPlayer runs, and the safe calls turn every Youbora signal into a no-op while
     * it is null.
     */
    private var youboraPlugin: Plugin? = null
    /**
     * setupPlayer hands this same instance to the Plugin, so later edits such as onTitleChange
     * change the object the plugin was built with.
     */
    private var youboraOptions = Options()

    /**
     * Resolved lazily on first access, which happens inside setupPlayer, with this instance passed
     * as the Koin parameter.
     */
    private val preferences: PreferenceService by inject {
        parametersOf(this)
    }

    /**
     * While true, each source-loaded event fires a Youbora start before the caller's callback.
     */
    private var isJoining = true
    /**
     * Set by timeShift when the player is paused, and cleared by the next play event after that
     * event closes the seek.
     */
    private var isSeeking = false

    /**
     * Each call registers a separate anonymous listener, so registering twice runs the callback
     * twice per event, and calling before setupPlayer throws because `player` is still unassigned.
     */
    override fun addTimeChangeListener(cb: () -> Unit) {
        player.addEventListener(object : OnTimeChangedListener {
            override fun onTimeChanged(timeChangedEvent: TimeChangedEvent?) {
                cb()
            }
        })
    }

    override fun addSourceLoaderListener(cb: () -> Unit) {
        player.addEventListener(object : OnSourceLoadedListener {
            override fun onSourceLoaded(sourceLoadedEvent: SourceLoadedEvent?) {
                if (isJoining) {
                    youboraPlugin?.adapter?.fireStart()
                }

                cb()
            }
        })
    }

    override fun addReadyStateListener(cb: () -> Unit) {
        player.addEventListener(object : OnReadyListener {
            override fun onReady(event: ReadyEvent?) {
                // Starts playback before the callback, so registering this listener also makes
                // every ready source play on its own.
                player.play()
                cb()
            }
        })
    }

    override fun addPlayListener(cb: () -> Unit) {
        player.addEventListener(object : OnPlayListener {
            override fun onPlay(event: PlayEvent?) {
                // Finishes a seek that timeShift began while the player was paused, so Youbora
                // sees a seek from the shift until playback resumes.
                if (isSeeking) {
                    youboraPlugin?.adapter?.fireSeekEnd()
                    isSeeking = false
                }

                cb()
            }
        })
    }

    override fun addPauseListener(cb: () -> Unit) {
        player.addEventListener(object: OnPausedListener {
            override fun onPaused(pausedEvent: PausedEvent?) {
                cb()
            }
        })
    }

    override fun addStallEndedListener(cb: () -> Unit) {
        player.addEventListener(object: OnStallEndedListener {
            override fun onStallEnded(stallEndedEvent: StallEndedEvent?) {
                cb()
            }
        })
    }

    override fun addStallStartedListener(cb: () -> Unit) {
        player.addEventListener(object: OnStallStartedListener {
            override fun onStallStarted(stallStartedEvent: StallStartedEvent?) {
                cb()
            }
        })
    }

    override fun addSeekListener(cb: () -> Unit) {
        player.addEventListener(object: OnSeekListener {
            override fun onSeek(seekEvent: SeekEvent?) {
                cb()
            }
        })
    }

    override fun addEndedListener(cb: () -> Unit) {
        player.addEventListener(object: OnPlaybackFinishedListener {
            override fun onPlaybackFinished(event: PlaybackFinishedEvent?) {
                cb()
            }
        })
    }

    override fun setupPlayer(activity: VideoActivity): ViewGroup {
        val cfg = PlayerConfiguration()
        bitmovinPlayerView = BitmovinPlayerView(activity, cfg)

        // The styleConfiguration change only applies if the view exposes a player with a config,
        // and otherwise the built-in UI stays as configured.
        bitmovinPlayerView.player?.config?.let { it.styleConfiguration.isUiEnabled = false }
        bitmovinPlayerView.setBackgroundColor(Color.BLACK)

        // `player` stays unassigned if the view has no player, and then the adapter line below and
        // every later call fails.
        bitmovinPlayerView.player?.let { player = it }

        // Youbora
        youboraOptions = Options()
        val username = preferences.getPreference("ID")
        if (username != null) youboraOptions.username = username
        youboraOptions.accountCode = "YOUBORA_ACCOUNT_CODE"

        // Rebuilding youboraOptions just above discards any title set through onTitleChange before
        // this call.
        youboraPlugin = Plugin(youboraOptions, App.get()?.applicationContext)
        youboraPlugin?.activity = activity
        // The adapter wraps the player taken from the view, so this line must stay after that
        // assignment.
        youboraPlugin?.adapter = BitmovinAdapter(player)
        // Youbora

        return bitmovinPlayerView
    }

    override fun isLive(): Boolean {
        return player.isLive
    }

    override fun isPlaying(): Boolean {
        return player.isPlaying
    }

    /**
     * For example, a maxTimeShift of -120.0 seconds gives 120000, and toInt truncates any fraction
     * of a millisecond.
     */
    override fun getLiveDuration(): Int {
        // maxTimeShift is negative, so it is negated to get the window length
        return (-player.maxTimeShift * 1000).toInt()
    }

    /**
     * For example, a timeShift of -30.5 seconds gives -30500.
     */
    override fun getLivePosition(): Int {
        return (player.timeShift * 1000).toInt()
    }

    override fun getVODDuration(): Int {
        return (player.duration * 1000).toInt()
    }

    /**
     * For example, a currentTime of 12.3456 seconds gives 12345, because the fraction is
     * truncated.
     */
    override fun getVODPosition(): Int {
        return (player.currentTime * 1000).toInt()
    }

    /**
     * Takes the time as is, in the player's seconds rather than the milliseconds the getters
     * return, and sends no Youbora seek signal.
     */
    override fun seek(time: Double) {
        player.seek(time)
    }

    /**
     * Opens a Youbora seek, closes it at once if playback continues, and otherwise leaves it open
     * for the play listener to close.
     */
    override fun timeShift(time: Double) {
        player.timeShift(time)
        youboraPlugin?.adapter?.fireSeekBegin()
        if (player.isPlaying) youboraPlugin?.adapter?.fireSeekEnd() else isSeeking = true
    }

    override fun play() {
        player.play()
    }

    override fun pause() {
        player.pause()
    }

    /**
     * These lifecycle methods only forward to the view, so the activity must call each one from
     * its matching callback.
     */
    override fun onStart() {
        bitmovinPlayerView.onStart()
    }

    override fun onResume() {
        bitmovinPlayerView.onResume()
    }

    override fun onPause() {
        bitmovinPlayerView.onPause()
    }

    override fun onStop() {
        bitmovinPlayerView.onStop()
    }

    override fun onDestroy() {
        bitmovinPlayerView.onDestroy()
    }

    override fun onTitleChange(title: String) {
        youboraOptions.contentTitle = title
    }

    /**
     * Each load builds a fresh configuration, which replaces any source loaded before.
     */
    override fun load(url: String) {
        player.load(getNewConfiguration(url))
    }

    /**
     * Wraps the URL as a single HLS source item, so every URL is treated as HLS.
     */
    private fun getNewConfiguration(url: String): SourceConfiguration {
        val sources = SourceConfiguration()
        sources.addSourceItem(SourceItem(HLSSource(url)))
        return sources
    }
}
