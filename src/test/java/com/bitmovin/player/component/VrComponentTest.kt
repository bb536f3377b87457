/*
 * Drives a VrComponent on a PlayerHost's locator and checks its viewing direction and the events
 * that arrive at listeners on the host's dispatcher. The first test sets the direction and moves
 * it by hand, watching the "change" and "changed" listeners and the viewing window's limits. The
 * second adds a Robolectric rotation-vector sensor and a fixed touch provider, then checks that
 * the sensor's turn and the touch yaw add up in the resulting direction.
 */
package com.bitmovin.player.component

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangeListener
import com.bitmovin.player.api.event.listener.OnVRViewingDirectionChangedListener
import com.bitmovin.player.component.vr.VrComponent
import com.bitmovin.player.config.PlayerConfiguration
import com.bitmovin.player.config.media.SourceItem
import com.bitmovin.player.config.vr.Vector3
import com.bitmovin.player.config.vr.ViewingDirection
import com.bitmovin.player.vr.orientation.OrientationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** The VR module's viewing direction, its gyroscope and touch controls and the direction events. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VrComponentTest {
    private val context = RuntimeEnvironment.getApplication()
    private val host = PlayerHost(context, PlayerConfiguration().apply { setSourceItem(SourceItem("https://cdn.test/vr.mpd")) })

    /**
     * Builds a new component on each call and registers it with the host's locator; each test
     * calls it once, after its listeners or sensor are in place.
     */
    private fun vr() = VrComponent(host.locator, context).also { host.locator.register(it) }

    @Test
    fun viewingDirectionMovesWithinTheWindowAndReportsChanges() {
        val events = mutableListOf<String>()
        host.events.addEventListener(OnVRViewingDirectionChangeListener { events += "change" })
        host.events.addEventListener(OnVRViewingDirectionChangedListener { events += "changed" })
        val vr = vr()

        vr.setViewingDirection(ViewingDirection(10.0, 0.0, 90.0))
        assertEquals(90.0, vr.viewingDirection.yaw, 0.0)
        // Setting the direction raises only "change"; no "changed" arrives until after the next
        // move.
        assertEquals(listOf("change"), events)

        // a small turn: the direction comes to rest
        vr.moveViewingDirection(Vector3(0.0, 1.0, 0.0))
        assertEquals(listOf("change", "changed"), events)

        // the viewing window stops the yaw at 360 and the pitch at 90
        vr.moveViewingDirection(Vector3(100.0, 400.0, 0.0))
        // Either way this move is far larger than the room left to 360 yaw or 90 pitch, so both
        // values end exactly at the window's edges.
        assertEquals(360.0, vr.viewingDirection.yaw, 0.0)
        assertEquals(90.0, vr.viewingDirection.pitch, 0.0)
    }

    @Test
    fun gyroscopeAndTouchTurnTheView() {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // A game rotation vector sensor is added to the shadow sensor manager so that the event
        // sent below has a sensor to come from.
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR)
        shadowOf(sensorManager).addSensor(sensor)
        val touch = object : OrientationProvider {
            var on = false
            override fun isEnabled() = on
            override fun enable() { on = true }
            override fun disable() { on = false }
            // The touch provider always reports a yaw of 30, which the final assertion expects on
            // top of the gyroscope's turn.
            override fun getViewingDirection() = ViewingDirection(0.0, 0.0, 30.0)
        }
        val vr = vr()
        vr.setTouchOrientationProvider(touch)
        vr.enableTouchControl()
        vr.enableGyroscope()
        assertTrue(vr.isGyroscopeEnabled && vr.isTouchControlEnabled)

        // the device turned 90 degrees about its vertical axis
        val half = Math.sqrt(0.5).toFloat()
        // The values (0, 0, -sqrt(0.5), sqrt(0.5)) form a unit quaternion, since 0.5 + 0.5 = 1,
        // and because cos 45° and sin 45° both equal sqrt(0.5) it is a 90 degree rotation about
        // the z axis.
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(0f, 0f, -half, half)).build())
        // The zero move is the step after which the combined yaw is read: 90 from the sensor plus
        // 30 from touch is 120, within 0.001.
        vr.moveViewingDirection(Vector3(0.0, 0.0, 0.0))
        assertEquals(120.0, vr.viewingDirection.yaw, 0.001)
    }
}
