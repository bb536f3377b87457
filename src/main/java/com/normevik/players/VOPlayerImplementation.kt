package com.normevik.players

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.ViewGroup
import com.normevik.App
import com.normevik.activities.VideoActivity
import com.telvanex.voplayer.VOPlayer
import com.telvanex.voplayer.VOSurfaceView

/**
 * Adapts VOPlayer to IPlayer. setupPlayer must run first, because every other member reads the
 * lateinit view or player and throws until then.
 */
class VOPlayerImplementation : IPlayer {

    private lateinit var voView: VOSurfaceView
    private lateinit var player: VOPlayer

    override fun setupPlayer(activity: VideoActivity): ViewGroup? {
        val context: Context = activity
        voView = VOSurfaceView(context).apply {
            setBackgroundColor(Color.BLACK)
        }
        player = VOPlayer(context)
        player.setVideoView(voView)
        return voView
    }

    override val isLive: Boolean
        get() {
            // A missing session report counts as not live.
            return player.playbackSessionReport?.getValue("session_type") == "LIVE"
        }

    override val isPlaying: Boolean
        get() = player.isPlaying

    override val liveDuration: Int
        get() = player.currentBufferLevel

    override val livePosition: Int
        get() = player.duration

    override val VODDuration: Int
        get() = player.duration

    override val VODPosition: Int
        get() = player.currentPosition

    override fun onStart() {}

    override fun onStop() {}

    override fun addTimeChangeListener(cb: () -> Unit) {
        // Every information event calls cb, whatever its arguments, and the listener returns true.
        player.setOnInformationListener { _, _, _, _ ->
            cb()
            true
        }
    }

    override fun addPauseListener(cb: () -> Unit) {

    }

    override fun addPlayListener(cb: () -> Unit) {

    }

    override fun addReadyStateListener(cb: () -> Unit) {
        player.setOnPreparedListener(object : VOPlayer.OnPreparedListener {
            override fun onPrepared(voPlayer: VOPlayer) {
                // Playback starts by itself once preparation ends, before cb runs.
                player.start()
                cb()
            }
        })
    }

    override fun addSeekListener(cb: () -> Unit) {
        player.setOnSeekCompleteListener {
            cb()
        }
    }

    override fun addEndedListener(cb: () -> Unit) {
        player.setOnCompletionListener {
            cb()
        }
    }

    override fun addSourceLoaderListener(cb: () -> Unit) {

    }

    override fun addStallEndedListener(cb: () -> Unit) {

    }

    override fun addStallStartedListener(cb: () -> Unit) {

    }

    override fun seek(time: Double) {
        // toInt drops the fraction, so 12.9 seeks to 12.
        player.seekTo(time.toInt())
    }

    override fun timeShift(time: Double) {
        player.seekTo(time.toInt())
    }

    override fun play() {
        player.start()
    }

    override fun pause() {
        player.pause()
    }

    override fun load(url: String) {
        // The view is attached again after reset, so the next source renders into the same
        // surface.
        player.reset()
        player.setVideoView(voView)

        val parsed: Uri = Uri.parse(url)

        setupMediaPlayer(parsed)
    }

    override fun onTitleChange(title: String) {

    }

    override fun onResume() {
        voView.onResume()
    }

    override fun onPause() {
        voView.onPause()
    }

    override fun onDestroy() {
        player.release()
    }

    fun setupMediaPlayer(uri: Uri) {
        player.setScreenOnWhilePlaying(true)

        val context = App.get()
        // App.get() may give null, and the null context is passed on as it is.
        player.setDataSource(context?.applicationContext, uri)
        player.setVideoView(voView)

        // Preparation is asynchronous. Playback only begins in the prepared listener set by
        // addReadyStateListener.
        player.prepareAsync()
    }
}
