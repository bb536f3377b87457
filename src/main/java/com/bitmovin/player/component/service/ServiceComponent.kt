/*
 * Emits a TimeChangedEvent on the main thread at a configurable period while the timeline reports
 * playing. start posts a self-rescheduling runnable, and stop removes it.
 */
package com.bitmovin.player.component.service

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.listener.OnTimeChangedListener
import com.bitmovin.player.component.BasePlayerComponent
import com.bitmovin.player.component.ServiceLocator
import com.bitmovin.player.config.TweaksConfiguration

/**
 * While playback runs, tells listeners the playback time every timeChangedInterval of the tweaks
 * configuration.
 */
class ServiceComponent(serviceLocator: ServiceLocator) :
    BasePlayerComponent(ServiceComponent::class.java, serviceLocator) {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Reschedules itself on every run, playing or not, so events resume by themselves once
     * playback starts again.
     */
    private val tick = object : Runnable {
        override fun run() {
            val playbackModule = playbackModule
            if (timelineModule?.isPlaying() == true && playbackModule != null) {
                eventModule?.emit(OnTimeChangedListener::class.java, TimeChangedEvent(playbackModule.getCurrentTime()))
            }
            handler.postDelayed(this, intervalMs)
        }
    }

    /**
     * Read anew on each tick, so a changed interval applies from the next post. Seconds become
     * milliseconds: 0.2 gives 200, while 0.0004 truncates to 0 and is raised to 1 ms.
     */
    private val intervalMs: Long
        get() {
            val interval = configModule?.playerConfiguration?.tweaksConfiguration?.timeChangedInterval
                    ?: TweaksConfiguration.DEFAULT_TIME_CHANGED_EVENT_INTERVAL
            return (interval * 1000).toLong().coerceAtLeast(1L)
        }

    override fun start() {
        handler.postDelayed(tick, intervalMs)
        super.start()
    }

    override fun stop() {
        handler.removeCallbacks(tick)
        super.stop()
    }
}
