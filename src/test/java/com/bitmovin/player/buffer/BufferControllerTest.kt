/*
 * Checks the buffer targets that BufferController writes into LoadControlAdapter, read back
 * through the adapter's getters and shouldStartPlayback. start registers the dispatcher and the
 * settings and sets the configuration before the controller is built and registered, so the
 * configuration is already present at construction. Assigning settings.playerConfiguration again
 * later reaches the controller without rebuilding it.
 */
package com.bitmovin.player.buffer

import android.app.Application
import com.bitmovin.player.component.ComponentKind
import com.bitmovin.player.component.ComponentRegistry
import com.bitmovin.player.component.event.PlayerEventDispatcher
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.configevent.PlayerSettings
import com.bitmovin.player.model.buffer.BufferType
import com.bitmovin.player.playback.ExoPlayerWrapper
import com.bitmovin.player.playback.LoadControlAdapter
import com.bitmovin.player.playback.track.TrackSelector
import com.bitmovin.player.playback.track.bandwidth.BandwidthMeter
import com.google.android.exoplayer2.C
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Buffer targets BufferController gives the load control, from the configuration and through setTargetLevel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BufferControllerTest {
    /**
     * All components share this one locator and context, and the ExoPlayer wrapper is built on the
     * same load control and bandwidth meter the controller writes to.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val locator = ComponentRegistry().forKind(ComponentKind.PLAYER)
    private val settings = PlayerSettings(locator, context)
    private val loadControl = LoadControlAdapter()
    private val bandwidthMeter = BandwidthMeter()
    private val exoPlayer = ExoPlayerWrapper(context, TrackSelector(bandwidthMeter), loadControl, bandwidthMeter)

    private fun start(json: String): BufferController {
        locator.register(PlayerEventDispatcher())
        locator.register(settings)
        settings.playerConfiguration = PlayerConfiguration.fromJSON(json)
        return BufferController(locator, exoPlayer, loadControl).also { locator.register(it) }
    }

    /**
     * Turns seconds into the microseconds shouldStartPlayback takes, at speed 1 with no target
     * live offset; 2.5 s, for example, becomes 2_500_000.
     */
    private fun startsPlaybackWith(bufferedSeconds: Double, rebuffering: Boolean) =
            loadControl.shouldStartPlayback((bufferedSeconds * 1_000_000).toLong(), 1f, rebuffering, C.TIME_UNSET)

    /**
     * Releases the ExoPlayer instance that each test creates through the field initialisers.
     */
    @After
    fun release() = exoPlayer.release()

    @Test
    fun defaultsNeedTwoAndAHalfSecondsToStartFiveAfterRebufferAndTargetFifty() {
        val controller = start("{}")

        assertEquals(50.0, loadControl.getForwardTargetLevel(), 0.0)
        // Default start threshold: 2.4 s is too little and 2.5 s is enough; after a rebuffer the
        // bar moves to 5 s.
        assertFalse(startsPlaybackWith(2.4, false))
        assertTrue(startsPlaybackWith(2.5, false))
        assertFalse(startsPlaybackWith(4.9, true))
        assertTrue(startsPlaybackWith(5.0, true))

        // A forward target of zero is not taken, so it stays at 50, while a backward target of
        // zero is applied.
        controller.setTargetLevel(BufferType.FORWARD_DURATION, 0.0)
        controller.setTargetLevel(BufferType.BACKWARD_DURATION, 0.0)
        assertEquals(50.0, loadControl.getForwardTargetLevel(), 0.0)
        assertEquals(0.0, loadControl.getBackwardTargetLevel(), 0.0)
    }

    @Test
    fun configuredForwardDurationIsTheTargetAndUpdatesApply() {
        start("""{"buffer": {"audioAndVideo": {"forwardDuration": 20}}}""")
        assertEquals(20.0, loadControl.getForwardTargetLevel(), 0.0)

        // Assigning a new configuration after start moves the forward target from 20 to 35 through
        // the registered controller.
        settings.playerConfiguration = PlayerConfiguration.fromJSON("""{"buffer": {"audioAndVideo": {"forwardDuration": 35}}}""")
        assertEquals(35.0, loadControl.getForwardTargetLevel(), 0.0)
    }

    @Test
    fun lowLatencyHoldsTenSecondsAndStartsAtOnce() {
        // A low latency section sets the forward target to 10 s, even though forwardDuration asks
        // for 20.
        start("""{"live": {"lowLatencyConfiguration": {}}, "buffer": {"audioAndVideo": {"forwardDuration": 20}}}""")

        assertEquals(10.0, loadControl.getForwardTargetLevel(), 0.0)
        // In low latency mode 0.1 s after a rebuffer already starts playback, against 5 s with the
        // defaults.
        assertTrue(startsPlaybackWith(0.1, true))
    }
}
