package com.bitmovin.player.offline.scheduler

import android.content.Context
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.RequirementsWatcher

internal class OfflineRequirementsWatcher(context: Context, listener: RequirementsWatcher.Listener, requirements: Requirements) : RequirementsWatcher(context, listener, requirements) {
    private var started = false

    /**
     * A second start without stop only reports the requirements not currently met and does not
     * register with the base watcher again.
     */
    override fun start(): Int {
        synchronized (started) {
            if (started) {
                return requirements.getNotMetRequirements(context)
            }
            started = true
        }
        return super.start()
    }

    /**
     * stop is ignored unless start ran first, so the base watcher is never stopped twice.
     */
    override fun stop() {
        synchronized (started) {
            if (!started) {
                return
            }
            started = false
        }
        super.stop()
    }
}
