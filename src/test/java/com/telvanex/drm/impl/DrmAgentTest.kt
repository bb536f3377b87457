/*
 * Reads device identity and DRM versions through DrmAgent and WidevineAgentImpl under Robolectric.
 * ShadowMediaDrm takes the place of the platform DRM module, and a plain Application replaces the
 * app's own so none of its set-up runs.
 */
package com.telvanex.drm.impl

import android.app.Application
import android.provider.Settings
import com.telvanex.voplayer.VOPlayer.EUniqueIdentifierType
import mediadrm.ShadowMediaDrm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Device identity and DRM information read from the device's DRM module (job: device identity). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMediaDrm::class])
class DrmAgentTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun deviceIdsComeFromTheDrmModuleAndLegacyIdsFromAndroidId() {
        // A known ANDROID_ID, so the legacy id can be compared against it.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")

        val id = DrmAgent.getDeviceID(context, EUniqueIdentifierType.DEFAULT_ID)
        // The default id is 64 lowercase hex digits and matches the VOPLAYER_ID id. The extended
        // id differs from it, and only LEGACY_CSP_ID returns ANDROID_ID unchanged.
        assertTrue(id.matches(Regex("[0-9a-f]{64}")))
        assertEquals(id, DrmAgent.getDeviceID(context, EUniqueIdentifierType.VOPLAYER_ID))
        assertNotEquals(id, DrmAgent.getDeviceID(context, EUniqueIdentifierType.VOPLAYER_EXTENDED_ID))
        assertEquals("a1b2c3d4e5f60718", DrmAgent.getDeviceID(context, EUniqueIdentifierType.LEGACY_CSP_ID))
    }

    @Test
    fun drmVersionAndAgentVersionComeFromTheWidevineModule() {
        // Both version strings are the values ShadowMediaDrm reports.
        assertEquals("1.0", DrmAgent.getDrmVersion(context))
        assertEquals("1.0 stand-in", WidevineAgentImpl(context, null).version)
    }
}
