/*
 * Declares the player abstraction that a VideoActivity drives: setupPlayer returns the view to
 * show, the add*Listener methods register event callbacks, and the other methods cover playback
 * control, lifecycle forwarding, live and on-demand timing, and loading a URL.
 */
package com.normevik.players

import android.view.ViewGroup

import com.normevik.activities.VideoActivity

interface IPlayer {

    fun addTimeChangeListener(cb: () -> Unit)
    fun addSourceLoaderListener(cb: () -> Unit)
    fun addReadyStateListener(cb: () -> Unit)
    fun addPlayListener(cb: () -> Unit)
    fun addPauseListener(cb: () -> Unit)
    fun addStallEndedListener(cb: () -> Unit)
    fun addStallStartedListener(cb: () -> Unit)
    fun addSeekListener(cb: () -> Unit)
    fun addEndedListener(cb: () -> Unit)

    fun setupPlayer(activity: VideoActivity): ViewGroup

    fun isLive(): Boolean
    fun isPlaying(): Boolean

    /**
     * Live and on-demand timing are separate pairs, so callers pick one pair by checking isLive
     * first.
     */
    fun getLiveDuration(): Int
    fun getLivePosition(): Int

    fun getVODDuration(): Int
    fun getVODPosition(): Int

    fun seek(time: Double)

    fun timeShift(time: Double)

    fun play()
    fun pause()

    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()

    fun onTitleChange(title: String)

    fun load(url: String)
}
