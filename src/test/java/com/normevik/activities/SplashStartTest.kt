/*
 * Starts SplashActivity, waits for its configuration request, then advances the main clock. It
 * checks that the guest mode flag from the configuration is saved as "true" and that the splash
 * then starts MainActivity.
 */
package com.normevik.activities

import android.os.Looper
import castdevice.CastReceiverDevice.ShadowCastContext
import castdevice.CastReceiverDevice.ShadowSessionManager
import com.normevik.data.BackendTest
import com.normevik.platform.PreferenceService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The splash fetches the configuration; the CMS's guest mode sends it to Main. */
@Config(shadows = [ShadowCastContext::class, ShadowSessionManager::class], instrumentedPackages = ["com.google.android.gms.cast.framework."])
class SplashStartTest : BackendTest() {
    @Test
    fun guestModeFromTheConfigurationOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Waits for the configuration state to settle before the looper is advanced.
        splash.binding.vm!!.stateConfigurations.await()
        // Moves the paused main looper's clock one second ahead, running work posted with a delay
        // up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("true", prefs.getPreference(PreferenceService.GUEST_MODE))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
