// Stand-in for the Youbora analytics library (served by no registry): the adapter base class that
// keeps the view's state (started, joined, paused, seeking) and hands each event to the plugin.
package com.npaw.youbora.lib6.adapter

import com.npaw.youbora.lib6.plugin.Plugin

open class PlayerAdapter<PlayerT>(player: PlayerT) {

    /**
     * Unlike Youbora's own playback flags, these keep no buffering state, since this stub has no
     * buffer begin or end events.
     */
    class Flags {
        var isStarted = false
        var isJoined = false
        var isPaused = false
        var isSeeking = false

        fun reset() {
            isStarted = false
            isJoined = false
            isPaused = false
            isSeeking = false
        }
    }

    var player: PlayerT? = player
    var plugin: Plugin? = null
    val flags = Flags()

    open fun registerListeners() {}

    open fun unregisterListeners() {}

    /** Buffer and seek detection from the playhead is left to the analytics service; nothing polls here. */
    fun monitorPlayhead(monitorBuffers: Boolean, monitorSeeks: Boolean, interval: Int) {}

    open fun getPlayrate(): Double = 1.0
    open fun getDuration(): Double? = null
    open fun getIsLive(): Boolean? = null
    open fun getResource(): String? = null
    open fun getPlayhead(): Double? = null
    open fun getDroppedFrames(): Int? = null
    open fun getVersion(): String = "stand-in"
    open fun getPlayerName(): String = "unknown"

    /**
     * Youbora passes events to the adapter's listeners, through which its plugin sends them to the
     * analytics service; here each goes straight to the plugin and is dropped when none is set.
     */
    protected fun report(event: String, params: Map<String, String> = emptyMap()) {
        plugin?.report(this, event, params)
    }

    open fun fireStart(params: MutableMap<String, String> = HashMap()) {
        if (flags.isStarted) return
        flags.isStarted = true
        report("start", params)
    }

    fun fireJoin() {
        if (!flags.isStarted || flags.isJoined) return
        flags.isJoined = true
        report("join")
    }

    fun firePause() {
        if (!flags.isJoined || flags.isPaused) return
        flags.isPaused = true
        report("pause")
    }

    fun fireResume() {
        if (!flags.isPaused) return
        flags.isPaused = false
        report("resume")
    }

    fun fireSeekBegin() {
        if (!flags.isJoined || flags.isSeeking) return
        flags.isSeeking = true
        report("seekBegin")
    }

    fun fireSeekEnd() {
        if (!flags.isSeeking) return
        flags.isSeeking = false
        report("seekEnd")
    }

    open fun fireStop(params: MutableMap<String, String> = HashMap()) {
        if (!flags.isStarted) return
        flags.reset()
        report("stop", params)
    }

    fun fireFatalError(code: String?, message: String?, metadata: String?) {
        report("error", mapOf("code" to code.orEmpty(), "message" to message.orEmpty(), "metadata" to metadata.orEmpty()))
        fireStop()
    }
}
