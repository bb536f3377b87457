/*
 * Keeps the player's load control buffer targets in line with the current configuration and
 * reports how many seconds of media are buffered ahead of and behind the playhead. On start it
 * applies either the fixed low-latency levels or the configured defaults, then registers three
 * listeners: source load and unload toggle the sourceLoaded flag that gates every length query,
 * and configuration updates reapply the levels. Lengths come from the wrapped player's provider
 * positions measured against the playback module's current time, while target levels are read back
 * from the load control.
 */
package com.bitmovin.player.buffer

import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.api.event.listener.OnConfigurationUpdatedListener
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener
import com.bitmovin.player.component.BasePlayerComponent
import com.bitmovin.player.component.ServiceLocator
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.buffer.BufferConfiguration
import com.bitmovin.player.model.MediaType
import com.bitmovin.player.model.buffer.BufferLevel
import com.bitmovin.player.model.buffer.BufferType
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.playback.LoadControlAdapter
import com.bitmovin.player.util.cast.toSeconds
import com.google.android.exoplayer2.C

/**
 * Controls the forward and backward buffer target levels and offers basic access to audio and video buffer lengths.
 */
class BufferController(
        namespacedServiceLocator: ServiceLocator,
        private val exoPlayer: ExoPlayerWrapper,
        private val loadControl: LoadControlAdapter)
    : BasePlayerComponent(BufferControl::class.java, namespacedServiceLocator), BufferControl {

    /**
     * Set only when a source loads and cleared when it unloads; while false, every buffer length
     * reported here is 0.0.
     */
    private var sourceLoaded = false

    private val sourceLoadedListener = object : OnSourceLoadedListener {
        override fun onSourceLoaded(event: SourceLoadedEvent) {
            // Events that arrive while the component is not enabled are ignored, so the flag keeps
            // its previous value.
            if (!enabled) {
                return
            }

            sourceLoaded = true
        }
    }

    private val sourceUnloadedListener = object : OnSourceUnloadedListener {
        override fun onSourceUnloaded(event: SourceUnloadedEvent) {
            if (!enabled) {
                return
            }

            sourceLoaded = false
        }
    }

    private val configurationUpdatedListener = object : OnConfigurationUpdatedListener {
        override fun onConfigurationUpdated(event: ConfigurationUpdatedEvent) {
            if (!enabled) {
                return
            }

            val config = event.configuration
            // The low-latency check reads the config module, not the event's configuration; when
            // low latency is configured, the fixed levels win over any buffer values the update
            // carries.
            if (isLowLatencyEnabled()) {
                resetBufferLevels()

                return
            }

            // Only a full player configuration or a bare buffer configuration reapplies the
            // defaults; any other configuration type leaves the load control unchanged.
            if (config is PlayerConfiguration) {
                applyBufferDefaults(config.bufferConfiguration)
            } else if (config is BufferConfiguration) {
                applyBufferDefaults(config)
            }
        }
    }

    // Fixed buffer levels used for low-latency playback
    private fun resetBufferLevels() {
        // Max, min and target forward durations are all pinned to 10 seconds, and both playback
        // start thresholds are set to zero.
        loadControl.setMaxForwardDuration(10.0)
        loadControl.setMinForwardDuration(10.0)
        loadControl.setTargetForwardDuration(10.0)

        loadControl.setBufferForPlayback(0.0)
        loadControl.setBufferForPlaybackAfterRebuffer(0.0)

        // Called with true here but with false in setTargetLevel.
        loadControl.reset(true)
    }

    private fun isLowLatencyEnabled(): Boolean {
        // Low latency counts as enabled whenever a low-latency configuration object exists; a
        // missing config module, player configuration or live configuration yields false.
        return configModule?.playerConfiguration?.liveConfiguration?.lowLatencyConfiguration !== null
    }

    private fun updateBufferConfiguration() {
        if (isLowLatencyEnabled()) {
            resetBufferLevels()

            return
        }

        val bufferConfiguration = configModule?.playerConfiguration?.bufferConfiguration

        // A null buffer configuration still applies the defaults, with the forward duration
        // falling back to 50 seconds.
        applyBufferDefaults(bufferConfiguration)
    }

    override fun getAudioBufferLength(): Double {
        return getForwardBufferLength(exoPlayer.providerBufferedPosition)
    }

    override fun getLevel(type: BufferType, media: MediaType): BufferLevel {
        return when (type) {
            BufferType.FORWARD_DURATION -> createForwardBufferLevel(media)
            BufferType.BACKWARD_DURATION -> createBackwardBufferLevel(media)
        }
    }

    override fun getVideoBufferLength(): Double {
        return getForwardBufferLength(exoPlayer.providerEndPosition)
    }

    override fun start() {
        // Levels are applied before the listeners are registered, and super.start() runs last.
        updateBufferConfiguration()

        eventModule?.addEventListener(sourceLoadedListener)
        eventModule?.addEventListener(sourceUnloadedListener)
        eventModule?.addEventListener(configurationUpdatedListener)
        super.start()
    }

    override fun setTargetLevel(type: BufferType, value: Double) {
        // Negative values are ignored for both types; a forward value of exactly zero is ignored
        // as well, while a backward value of zero is passed on.
        if (value < 0.0) {
            return
        }

        when (type) {
            BufferType.FORWARD_DURATION -> {
                if (value <= 0.0) return

                // Target, max and min are set to the same value, so the forward buffer has one
                // fixed size; for example, 30.0 makes all three 30 seconds.
                loadControl.setTargetForwardDuration(value)
                loadControl.setMaxForwardDuration(value)
                loadControl.setMinForwardDuration(value)

                loadControl.reset(false)
            }
            BufferType.BACKWARD_DURATION -> loadControl.setBackwardDuration(value)
        }
    }

    override fun stop() {
        // super.stop() runs before the listeners are removed.
        super.stop()
        eventModule?.removeEventListener(sourceLoadedListener)
        eventModule?.removeEventListener(sourceUnloadedListener)
        eventModule?.removeEventListener(configurationUpdatedListener)
    }

    /**
     * Returns the seconds between the given end position and the current time, where
     * C.TIME_END_OF_SOURCE means buffering reaches the end of the source and the total duration is
     * used instead. For example, if position.toSeconds() gives 12.0 and currentTime is 8.0, the
     * result is 4.0; with no loaded source or no playback module it is 0.0.
     */
    private fun getForwardBufferLength(position: Long): Double {
        if (!sourceLoaded) {
            return 0.0
        }

        playbackModule.let {
            if (it != null) {
                val endPosition = if (position == C.TIME_END_OF_SOURCE) {
                    it.duration
                } else {
                    position.toSeconds()
                }

                return endPosition - it.currentTime
            }
        }

        return 0.0
    }

    /**
     * Measures from the given start position up to the current time, and C.TIME_UNSET yields 0.0;
     * with currentTime 20.0 and a start that converts to 5.0, the result is 15.0.
     */
    private fun getBackwardBufferLength(position: Long): Double {
        if (!sourceLoaded) {
            return 0.0
        }

        playbackModule.let {
            if (it != null) {
                if (position == C.TIME_UNSET) {
                    return 0.0
                }

                return it.currentTime - position.toSeconds()
            }
        }

        return 0.0
    }

    private fun createForwardBufferLevel(type: MediaType): BufferLevel {
        val bufferLength = when (type) {
            // These properties resolve to getVideoBufferLength and getAudioBufferLength above, so
            // they use different provider positions.
            MediaType.VIDEO -> videoBufferLength
            MediaType.AUDIO -> audioBufferLength
        }
        val loadLevel = loadControl.getForwardTargetLevel()

        return BufferLevel(bufferLength, loadLevel, type, BufferType.FORWARD_DURATION)
    }

    private fun createBackwardBufferLevel(type: MediaType): BufferLevel {
        val bufferLength = when (type) {
            // Both media types use the same provider start position.
            MediaType.VIDEO -> getBackwardBufferLength(exoPlayer.providerStartPosition)
            MediaType.AUDIO -> getBackwardBufferLength(exoPlayer.providerStartPosition)
        }
        val loadLevel = loadControl.getBackwardTargetLevel()

        return BufferLevel(bufferLength, loadLevel, type, BufferType.BACKWARD_DURATION)
    }

    private fun applyBufferDefaults(configuration: BufferConfiguration?) {
        // Playback start thresholds of 2.5 and 5.0 seconds are set on every call. The configured
        // forward duration, or 50.0 when absent, then goes through setTargetLevel, so a configured
        // value of zero or less leaves the previous forward levels in place.
        loadControl.setBufferForPlayback(2.5)
        loadControl.setBufferForPlaybackAfterRebuffer(5.0)
        setTargetLevel(BufferType.FORWARD_DURATION,
                (configuration?.audioAndVideo?.forwardDuration
                        ?: 50.0))
    }

}
