/*
 * Drives the login screens under Robolectric against the BackendTest server and a local
 * IntercomServer that records the users the Intercom SDK registers. logInFrom opens LoginActivity,
 * types the credentials, taps login and waits on the view model's login state. next then takes the
 * started activity and asserts its class. The IntercomServer runs once for the whole class, and
 * the SDK's process-wide state is reset before each test. Tests read and overwrite the TOKEN,
 * PASSWORD and GUEST_MODE preferences to make a session expire, fail to renew, or act as a guest.
 */
package com.normevik.activities

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import castdevice.CastReceiverDevice.ShadowCastContext
import castdevice.CastReceiverDevice.ShadowSessionManager
import com.normevik.R
import com.normevik.data.BackendTest
import com.normevik.fragments.HomeFragment
import com.normevik.platform.PreferenceService
import io.intercom.android.sdk.Injector
import io.intercom.android.sdk.Intercom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import servers.IntercomServer
import java.time.Duration

/** Log in, silent re-login, remember and change password, register and log out from their screens; Intercom registers the user on login and logs out on logout. */
@Config(shadows = [ShadowCastContext::class, ShadowSessionManager::class], instrumentedPackages = ["com.google.android.gms.cast.framework."])
class LoginJobsTest : BackendTest() {
    /**
     * A getter, so each use fetches the shadow of the current main looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    companion object {
        // Shared by all tests in the class. users maps a user id to the attributes the server
        // received for that user.
        lateinit var intercom: IntercomServer

        @BeforeClass @JvmStatic
        fun startIntercom() { intercom = IntercomServer.start(0) }

        @AfterClass @JvmStatic
        fun stopIntercom() = intercom.stop()
    }

    // Intercom's client lives as long as the process: each test starts with none of its users or attributes
    @Before
    fun start() {
        // Logs out, hard-resets the manager, resets the de-duplicator and clears the recorded
        // users, so a test waiting on intercom.users sees only its own registration.
        Intercom.client().logout()
        Injector.get().resetManager.hardReset()
        Injector.get().deDuper.reset()
        intercom.users.clear()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun next(type: Class<*>): Intent =
        shadowOf(app).nextStartedActivity.also { assertEquals(type.name, it.component!!.className) }

    private fun logInFrom(intent: Intent? = null, user: String = "ana@example.com", password: String = "secret1"): LoginActivity {
        val login = open(LoginActivity::class.java, intent)
        login.findViewById<EditText>(R.id.etUser).setText(user)
        login.findViewById<EditText>(R.id.etPassword).setText(password)
        login.findViewById<Button>(R.id.btLogin).performClick()
        // Waits on the login state before returning, so callers can inspect the outcome.
        login.binding.vm!!.stateLogin.await()
        return login
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Null when no toast has been shown or its view has no toast_text.
     */
    private val toast get() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    /** Taps the row, scrolling the list down a screen at a time until it shows. */
    private fun RecyclerView.clickRow(title: String) {
        // Each miss scrolls down one list height and yields null, so the next try sees the next
        // page of rows.
        until { (0 until childCount).map { getChildAt(it) }.find { it.findViewById<TextView>(R.id.setting_title)?.text == title }
            ?: run { scrollBy(0, height); null } }.performClick()
        // Runs the work the click posted, so the next screen is in place.
        looper.idle()
    }

    @Test
    fun rightPasswordOpensMain() {
        logInFrom()
        next(MainActivity::class.java)
        // The stored ID is also the key the Intercom user is registered under.
        assertEquals("1001", prefs.getPreference("ID"))
        until { intercom.users["1001"]?.get("email")?.asString == "ana@example.com" }
    }

    @Test
    fun wrongPasswordShowsTheErrorAndRedFields() {
        val login = logInFrom(password = "wrong")
        looper.idle()
        // The snackbar's text view is found by the Material library's own id.
        assertEquals(login.getString(R.string.user_error), login.text(com.google.android.material.R.id.snackbar_text))
        val red = login.getColor(R.color.red)
        assertEquals(red, login.findViewById<EditText>(R.id.etUser).currentTextColor)
        assertEquals(red, login.findViewById<EditText>(R.id.etPassword).currentTextColor)
        // A refused login starts no activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun startedWithAChannelGoesToTheVideo() {
        val url = server.baseUrl() + "/streams/blue/index.m3u8"
        // The channel extras on the login intent are passed on to VideoActivity.
        logInFrom(LoginActivity.getIntent(app).putExtra("url", url).putExtra("id", "ch1"))
        val video = next(VideoActivity::class.java)
        assertEquals(url, video.getStringExtra("url"))
        assertEquals("ch1", video.getStringExtra("id"))
    }

    @Test
    fun expiredSessionIsRenewedSilently() {
        logInFrom()
        // Cleared so the cookie lists checked below hold only requests made after login.
        server.cookies.clear()
        val main = open(MainActivity::class.java)
        // the home screen's call with the session goes first; then the session ends
        until { server.cookies["/RTEFacade/GetHouseholdSubscribedChannelList"] }
        // The token is broken only after the home screen's call has been recorded, so that call
        // ran with the old session.
        prefs.savePreference(PreferenceService.TOKEN, "expired")
        main.navigator.goToDevices()
        looper.idle()
        val devices = main.findViewById<RecyclerView>(R.id.layout_devices)
        until { devices.adapter?.itemCount == 2 }
        // Renewal stored a new token.
        assertNotEquals("expired", prefs.getPreference(PreferenceService.TOKEN))
        // the retry carries the new identity alone
        assertEquals(listOf("identity=" + prefs.getPreference(PreferenceService.TOKEN)), server.cookies["/RTEFacade/GetTerminalList"])
    }

    @Test
    fun expiredSessionWhosePasswordChangedShowsTheProcessError() {
        logInFrom()
        prefs.savePreference(PreferenceService.TOKEN, "expired")
        // With the stored password no longer accepted, renewal fails: the token stays "expired"
        // and the process-error snackbar shows.
        prefs.savePreference(PreferenceService.PASSWORD, "changed elsewhere")
        val main = open(MainActivity::class.java)
        main.navigator.goToDevices()
        until { main.findViewById<View>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals(main.getString(R.string.process_error), main.text(com.google.android.material.R.id.snackbar_text))
        assertEquals("expired", prefs.getPreference(PreferenceService.TOKEN))
    }

    @Test
    fun rememberPasswordSendsTheMailThenBackToLogin() {
        open(LoginActivity::class.java).findViewById<View>(R.id.tvLoginForgot).performClick()
        val remember = open(RememberActivity::class.java, next(RememberActivity::class.java))
        // The send still succeeds with a trailing space in the address.
        remember.findViewById<EditText>(R.id.etEmail).setText("ana@example.com ")
        remember.findViewById<Button>(R.id.btSend).performClick()
        until { toast != null }
        assertEquals(remember.getString(R.string.email_sent), toast)
        // Two seconds of looper time let the delayed return to LoginActivity run.
        looper.idleFor(Duration.ofSeconds(2))
        next(LoginActivity::class.java)
    }

    @Test
    fun registerOpensTheCmsRegisterPage() {
        open(LoginActivity::class.java).findViewById<View>(R.id.btRegister).performClick()
        val web = open(WebViewActivity::class.java, next(WebViewActivity::class.java)).findViewById<WebView>(R.id.webView)
        until { shadowOf(web).lastLoadedUrl != null }
        assertEquals(server.baseUrl() + "/register", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun changePasswordFromAccount() {
        logInFrom(user = "ben@example.com", password = "secret2")
        val main = open(MainActivity::class.java)
        main.navigator.goToSettings()
        looper.idle()
        main.findViewById<RecyclerView>(R.id.settings_container).clickRow("Account")
        main.findViewById<RecyclerView>(R.id.account_layout).clickRow("Change password")
        val change = open(NewPasswordActivity::class.java, next(NewPasswordActivity::class.java))
        change.findViewById<EditText>(R.id.etOldPassword).setText("secret2")
        change.findViewById<EditText>(R.id.etNewPassword).setText("secret4")
        change.findViewById<EditText>(R.id.etConfirmPassword).setText("secret4")
        change.findViewById<Button>(R.id.btResetPassword).performClick()
        until { toast != null }
        assertEquals(change.getString(R.string.password_udapted), toast)
        // The new password is saved locally once the change goes through.
        assertEquals("secret4", prefs.getPreference(PreferenceService.PASSWORD))
    }

    @Test
    fun logOutFromSettings() {
        logInFrom()
        val main = open(MainActivity::class.java)
        main.navigator.goToSettings()
        looper.idle()
        main.findViewById<RecyclerView>(R.id.settings_container).clickRow("Log out")
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btAccept).performClick()
        until { main.findViewById<View>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals(main.getString(R.string.logout_success), main.text(com.google.android.material.R.id.snackbar_text))
        assertNull(prefs.getPreference(PreferenceService.TOKEN))
        // After logout, Intercom's user identity is soft-reset.
        assertTrue(Injector.get().userIdentity.isSoftReset)
        val login = next(LoginActivity::class.java)
        // Login opens in a fresh task with the old task cleared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, login.flags)
    }

    @Test
    fun refusedMailAndPasswordShowTheErrorInRed() {
        val remember = open(RememberActivity::class.java)
        remember.findViewById<EditText>(R.id.etEmail).setText("nobody@example.com")
        remember.findViewById<Button>(R.id.btSend).performClick()
        until { toast == remember.getString(R.string.email_error) }
        assertEquals(remember.getColor(R.color.red), remember.findViewById<EditText>(R.id.etEmail).currentTextColor)

        // Logs in so NewPasswordActivity has a session. The wrong old password is refused, and the
        // stored password stays secret1.
        logInFrom()
        val change = open(NewPasswordActivity::class.java)
        listOf(R.id.etOldPassword to "wrong", R.id.etNewPassword to "other1", R.id.etConfirmPassword to "other1")
            .forEach { (id, text) -> change.findViewById<EditText>(id).setText(text) }
        change.findViewById<Button>(R.id.btResetPassword).performClick()
        until { toast == change.getString(R.string.password_error) }
        assertEquals(change.getColor(R.color.red), change.findViewById<EditText>(R.id.etNewPassword).currentTextColor)
        assertEquals("secret1", prefs.getPreference(PreferenceService.PASSWORD))
    }

    @Test
    fun logOutInGuestModeStaysOnHome() {
        logInFrom()
        // Drops the start of MainActivity from login, so the final assertion sees only starts
        // caused by the logout.
        shadowOf(app).clearNextStartedActivities()
        // In guest mode, logging out returns to HomeFragment instead of opening LoginActivity.
        prefs.savePreference(PreferenceService.GUEST_MODE, "true")
        val main = open(MainActivity::class.java)
        main.navigator.goToSettings()
        looper.idle()
        main.findViewById<RecyclerView>(R.id.settings_container).clickRow("Log out")
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btAccept).performClick()
        until { main.supportFragmentManager.findFragmentById(R.id.frame_layout) is HomeFragment }
        assertNull(prefs.getPreference(PreferenceService.TOKEN))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
