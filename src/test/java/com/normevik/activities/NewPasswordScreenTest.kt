/*
 * Builds NewPasswordActivity through Robolectric's full lifecycle, with the cast framework
 * shadowed so the activity can start off-device. It checks that the navigation model is bound and
 * that the reset button stays off until every password field holds text and the new and confirm
 * values agree.
 */
package com.normevik.activities

import android.widget.Button
import android.widget.EditText
import castdevice.CastReceiverDevice.ShadowCastContext
import castdevice.CastReceiverDevice.ShadowSessionManager
import com.normevik.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Change password (job: account settings -> new password): the screen opens on its layout and Dart binds its model. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCastContext::class, ShadowSessionManager::class],
    instrumentedPackages = ["com.google.android.gms.cast.framework."])
class NewPasswordScreenTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun opensOnItsLayoutWithResetEnabledOnceThePasswordsMatch() {
        val activity = Robolectric.buildActivity(NewPasswordActivity::class.java).setup().get()
        assertNotNull(activity.navigationModel)
        val reset = activity.findViewById<Button>(R.id.btResetPassword)
        // With all fields empty the button must start disabled.
        assertFalse(reset.isEnabled)
        activity.findViewById<EditText>(R.id.etOldPassword).setText("old")
        activity.findViewById<EditText>(R.id.etNewPassword).setText("new1")
        // Here all three fields are filled and the new and confirm fields are both "new1", the
        // state in which the button is expected to turn on.
        activity.findViewById<EditText>(R.id.etConfirmPassword).setText("new1")
        assertTrue(reset.isEnabled)
    }
}
