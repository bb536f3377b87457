package com.bitmovin.player.offline.scheduler

import android.content.Context
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.RequirementsWatcher

internal class OfflineRequirementsWatcher(private val context: Context, listener: RequirementsWatcher.Listener, val requirements: Requirements) {
    private val watcher = RequirementsWatcher(context, listener, requirements)
    private var started = false

    /**
     * A second start without stop only reports the requirements not currently met and does not
     * register with the watcher again.
     */
    fun start(): Int {
        synchronized (this) {
            if (started) {
                return requirements.getNotMetRequirements(context)
            }
            started = true
        }
        return watcher.start()
    }

    /**
     * stop is ignored unless start ran first, so the watcher is never stopped twice.
     */
    fun stop() {
        synchronized (this) {
            if (!started) {
                return
            }
            started = false
        }
        watcher.stop()
    }
}
