package com.bitmovin.player.cast

import android.app.Application
import androidx.fragment.app.FragmentActivity
import castdevice.CastReceiverDevice
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Casting through the Cast framework to the stand-in receiver (jobs: initialise, dialog, messages, state). */
@RunWith(CastReceiverDevice.Runner::class)
@Config(
    application = Application::class,
    shadows = [CastReceiverDevice.ShadowCastContext::class, CastReceiverDevice.ShadowSessionManager::class],
    instrumentedPackages = ["com.google.android.gms.cast.framework"],
)
class BitmovinCastManagerTest {
    private val namespace = "urn:x-cast:test"
    private lateinit var activity: FragmentActivity
    private lateinit var manager: BitmovinCastManager

    @Before
    fun setUp() {
        BitmovinCastManager.initialize("APP1", namespace)
        manager = BitmovinCastManager.getInstance()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        manager.updateContext(activity)
    }

    @Test
    fun connectsExchangesMessagesAndDisconnects() {
        val got = mutableListOf<String>()
        manager.addMessageReceivedCallback(Cast.MessageReceivedCallback { _: CastDevice?, _: String?, message: String -> got.add(message) })
        assertTrue(manager.isCastAvailable)
        assertFalse(manager.sendMessage("before"))

        CastReceiverDevice.connect()
        assertTrue(manager.isConnected)
        assertTrue(manager.sendMessage("hello"))
        assertEquals(listOf("$namespace|hello"), CastReceiverDevice.received)
        assertTrue(CastReceiverDevice.send(namespace, "state"))
        assertEquals(listOf("state"), got)

        manager.disconnect()
        assertFalse(manager.isConnected)
        assertFalse(manager.sendMessage("after"))
    }

    @Test
    fun showsTheDeviceChooserOnce() {
        assertTrue(manager.showDialog())
        ShadowLooper.idleMainLooper()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("MediaRouteChooserDialogFragment"))
        assertFalse(manager.showDialog())
    }
}
