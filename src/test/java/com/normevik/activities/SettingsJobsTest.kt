/*
 * Drives MainActivity's settings tab against the test backend of BackendTest and checks which
 * rows, screens, dialogs and preferences each tap leads to. The private helpers read views as flat
 * text lists and wait, through until, for lists, rows and fragments to appear before acting on
 * them. started() pops the next started activity, so each call sees only what came after the
 * previous one. The last tests call the navigator's goToVideo directly and trace its login, Wi-Fi
 * and parental gates through saved preferences.
 */
package com.normevik.activities

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import castdevice.CastReceiverDevice.ShadowCastContext
import castdevice.CastReceiverDevice.ShadowSessionManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.normevik.R
import com.normevik.adapters.SettingsAdapter
import com.normevik.data.BackendTest
import com.normevik.dialogs.ParentalPinDialog
import com.normevik.domain.channel.Channel
import com.normevik.domain.channel.ChannelStatus
import com.normevik.fragments.AccountSettingsFragment
import com.normevik.fragments.DevicesFragment
import com.normevik.fragments.ParentalRatingFragment
import com.normevik.fragments.ProfileFragment
import com.normevik.fragments.SettingsFragment
import com.normevik.platform.PreferenceService
import com.normevik.utils.LocaleHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/** The settings screen of Main against the stand-in; then the gates of NavigatorImpl.goToVideo. */
@Config(shadows = [ShadowCastContext::class, ShadowSessionManager::class], instrumentedPackages = ["com.google.android.gms.cast.framework."])
class SettingsJobsTest : BackendTest() {

    private fun main(): MainActivity {
        // Idling the main looper after setup lets posted work such as the first fragment
        // transaction finish before the test reads views.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Selecting the bottom navigation item is what swaps in the settings fragment, just as a user
     * tap would.
     */
    private fun settings(): MainActivity = main().apply { open(R.id.settings) }

    private fun MainActivity.open(item: Int) { findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = item }

    /**
     * Collects texts depth-first in child order, so a row reads as its labels top to bottom.
     * Buttons and EditTexts count too, because they are TextViews.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Only the rows currently attached to the RecyclerView are returned. The lambda gives null
     * while the list is missing or fails the predicate, which by default means while it has no
     * rows.
     */
    private fun MainActivity.rows(list: Int, until: (List<View>) -> Boolean = { it.isNotEmpty() }): List<View> = until {
        findViewById<RecyclerView>(list)?.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) }.takeIf(until) }
    }

    /** The titles of the settings list's rows, the scrolled-off ones too, once it holds [count]. */
    private fun MainActivity.titles(count: Int): List<String> =
        until { (findViewById<RecyclerView>(R.id.settings_container)?.adapter as? SettingsAdapter)?.items?.takeIf { it.size == count } }.map { it.title }

    /**
     * Waits until some attached row carries the text, then returns the first such row.
     */
    private fun MainActivity.row(list: Int, text: String) = rows(list) { rows -> rows.any { text in it.texts() } }.first { text in it.texts() }

    /**
     * A fragment counts only once its view exists, so callers can look up its widgets straight
     * away.
     */
    private fun MainActivity.shown(): Fragment = until { supportFragmentManager.findFragmentById(R.id.frame_layout)?.takeIf { it.view != null } }

    /**
     * nextStartedActivity removes the intent it returns, so a second call gives the next one or
     * null. For example, com.normevik.activities.LoginActivity becomes LoginActivity.
     */
    private fun started(): String? = shadowOf(app).nextStartedActivity?.component?.className?.substringAfterLast('.')

    private fun ParentalPinDialog.enter(pin: String) {
        // Puts one character in each of the four digit fields. A pin shorter than four characters
        // makes substring throw.
        listOf(R.id.alert_pin_digit1, R.id.alert_pin_digit2, R.id.alert_pin_digit3, R.id.alert_pin_digit4)
            .forEachIndexed { i, id -> findViewById<EditText>(id).setText(pin.substring(i, i + 1)) }
        findViewById<View>(R.id.dialog_pin_accept).performClick()
        // Idles the looper so the dialog's check and any dismissal or message have run before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Replaces the Wi-Fi entry of the shadow ConnectivityManager with a network that is available
     * but either connected or disconnected.
     */
    private fun wifi(on: Boolean) = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
        ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, if (on) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED))

    @Test
    fun settingsListForGuestsThenForUsers() {
        val guest = settings()
        // A guest gets six rows; after login the list has nine rows, adding Profile, Devices,
        // Account, Wi-Fi only and Log out while dropping Log in and Sign up.
        assertEquals(listOf("Log in", "Sign up", "Language", "Help", "FAQ", "Terms"), guest.titles(6))
        guest.row(R.id.settings_container, "Log in").performClick()
        assertEquals("LoginActivity", started())
        assertTrue(logIn())
        // A fresh MainActivity is built, so the list is loaded under the token that logIn saved.
        assertEquals(listOf("Profile", "Devices", "Account", "Language", "Wi-Fi only", "Help", "FAQ", "Terms", "Log out"), settings().titles(9))
    }

    @Test
    fun wifiOnlyToggleStopsPlaybackOffWifi() {
        assertTrue(logIn())
        // Wi-Fi is turned off before the activity is built, so it starts off Wi-Fi.
        wifi(false)
        val run = Robolectric.buildActivity(MainActivity::class.java).setup().also { shadowOf(Looper.getMainLooper()).idle() }
        val main = run.get().apply { open(R.id.settings) }
        main.row(R.id.settings_container, "Wi-Fi only").findViewById<View>(R.id.setting_switch).performClick()
        // The switch stores the flag as the string "true" under WIFI_MODE.
        assertEquals("true", prefs.getPreference("WIFI_MODE"))
        // leave Settings (another screen over it) and come back: the reloaded list shows the switch on
        val settings = (main.shown() as SettingsFragment).binding.vm!!.settings
        val shown = settings.value
        // Pausing and resuming stands for leaving Settings and coming back.
        run.pause().resume()
        // Waits for a new list object in the LiveData, not merely an equal one, which proves the
        // list was reloaded.
        until { settings.value !== shown }
        assertTrue(main.row(R.id.settings_container, "Wi-Fi only").findViewById<Switch>(R.id.setting_switch).isChecked)
        main.open(R.id.live)
        // The first Live channel is tapped while off Wi-Fi with the flag on, so the gate shows the
        // no-connection dialog and starts nothing.
        main.rows(R.id.recyclerview)[0].performClick()
        assertEquals(listOf("No internet connection", "Accept"), until { ShadowDialog.getLatestDialog() }.window!!.decorView.texts())
        assertNull(started())
    }

    @Test
    fun languageChange() {
        val main = settings()
        main.row(R.id.settings_container, "Language").performClick()
        // Each row's first text is the language name.
        assertEquals(listOf("Portuguese", "Spanish", "English"), main.rows(R.id.languageRecycler).map { it.texts()[0] })
        main.row(R.id.languageRecycler, "Spanish").findViewById<View>(R.id.radio_button).performClick()
        // Waits until the first row reads "Portugués", which shows that the list was re-rendered
        // in the new locale.
        val rows = main.rows(R.id.languageRecycler) { it.isNotEmpty() && it[0].texts()[0] == "Portugués" }
        assertEquals(listOf("Portugués", "Español", "Inglés"), rows.map { it.texts()[0] })
        assertTrue(rows[1].findViewById<RadioButton>(R.id.radio_button).isChecked)
        assertEquals("es", LocaleHelper.getLanguage(app))
        // The stored language, the activity's configuration and the menu title must all follow the
        // choice.
        assertEquals("es", main.resources.configuration.locales[0].language)
        assertEquals("Ajustes", main.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.findItem(R.id.settings).title)
    }

    @Test
    fun profileShowsTheUserAndRatingAndOpensTheRatings() {
        assertTrue(logIn())
        val main = settings()
        main.row(R.id.settings_container, "Profile").performClick()
        assertTrue(main.shown() is ProfileFragment)
        assertEquals("ana@example.com", main.findViewById<EditText>(R.id.etProfile).text.toString())
        // NR is the rating shown before any level is chosen in this test.
        assertEquals("NR", main.findViewById<TextView>(R.id.allowed_type).text)
        main.findViewById<View>(R.id.allowed_content).performClick()
        assertTrue(main.shown() is ParentalRatingFragment)
    }

    @Test
    fun parentalRatingTakesTheHouseholdPin() {
        assertTrue(logIn())
        val main = settings()
        main.row(R.id.settings_container, "Profile").performClick()
        // Called only to wait for the profile fragment's view, so that allowed_content exists
        // before it is clicked.
        main.shown()
        main.findViewById<View>(R.id.allowed_content).performClick()
        // Choosing a level opens the PIN dialog instead of saving it directly.
        main.row(R.id.radio_button_wrapper, "PG 12").performClick()
        val pin = ShadowDialog.getLatestDialog() as ParentalPinDialog
        pin.enter("0000")
        assertTrue("Wrong PIN" in main.window.decorView.texts())
        // A wrong PIN leaves PARENTAL_RATING unsaved and the dialog open, so the same dialog can
        // be tried again.
        assertNull(prefs.getPreference("PARENTAL_RATING"))
        pin.enter("1234")
        assertFalse(pin.isShowing)
        // The accepted level is saved as "12", the number alone, while the row reads "PG 12".
        assertEquals("12", prefs.getPreference("PARENTAL_RATING"))
        assertEquals("Content rated 12 and under is allowed", main.findViewById<TextView>(R.id.infoParental).text)
        main.onBackPressed()
        // After going back, the test waits for the profile view to return before reading its
        // rating label.
        assertEquals("PG 12", until { main.findViewById<TextView>(R.id.allowed_type) }.text)
    }

    @Test
    fun devicesListMarksThisOneAndDeletesAnother() {
        val id = "9a8b7c6d5e4f3a2b" // as Android makes them: lower-case hex
        // The device id is set before login, so this session registers under it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, id)
        assertTrue(logIn())
        // the other tests of this class log in under the default id; the list is to hold the account's own device and this one
        backend("UnregisterTerminal?serial_number=$DEVICE", prefs.getPreference(PreferenceService.TOKEN)).close()
        val main = settings()
        main.row(R.id.settings_container, "Devices").performClick()
        assertTrue(main.shown() is DevicesFragment)
        // Rows are compared as a set because their order is not fixed. The current device's name
        // embeds the id set above.
        val rows = main.rows(R.id.layout_devices) { it.size == 2 }.map { it.texts() }
        assertEquals(setOf(listOf("Living room TV", "Remove"), listOf("robolectric-robolectric_$id", "Current session")), rows.toSet())
        main.row(R.id.layout_devices, "Living room TV").findViewById<View>(R.id.device_action).performClick()
        // Removal goes through a confirm dialog; after accepting, the list is awaited at one row.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btAccept).performClick()
        assertEquals(listOf(listOf("robolectric-robolectric_$id", "Current session")),
            main.rows(R.id.layout_devices) { it.size == 1 }.map { it.texts() })
    }

    @Test
    fun accountRowsOpenChangePassword() {
        assertTrue(logIn())
        val main = settings()
        main.row(R.id.settings_container, "Account").performClick()
        assertTrue(main.shown() is AccountSettingsFragment)
        main.row(R.id.account_layout, "Change password").performClick()
        assertEquals("NewPasswordActivity", started())
    }

    // The gates of goToVideo: what each branch opens

    private val movie = Channel("Movie Nights", "http://127.0.0.1/streams/blue/index.m3u8", "", null, "ch3", emptyList(), 16, ChannelStatus.LOGGED_ALLOWED)

    /** The activity goToVideo starts, else the new dialog ("PIN" or its first text). */
    private fun MainActivity.goToVideo(channel: Channel = movie): String? {
        // Counts the dialogs already shown, so only a dialog opened by this call is reported.
        val before = ShadowDialog.getShownDialogs().size
        navigator.goToVideo(channel)
        shadowOf(Looper.getMainLooper()).idle()
        // An activity start wins. Otherwise exactly one new dialog is reported: "PIN" for the PIN
        // dialog, or else its first text. No new dialog, or more than one, gives null.
        return started() ?: ShadowDialog.getShownDialogs().drop(before).singleOrNull()
            ?.let { if (it is ParentalPinDialog) "PIN" else it.window!!.decorView.texts()[0] }
    }

    @Test
    fun loginGateSendsGuestsToLoginWithTheChannel() {
        // With no token saved the user is a guest, so the gate goes to login.
        main().navigator.goToVideo(movie)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // The channel's url and id travel in the extras, so login can open the video afterwards.
        assertEquals(movie.url, intent.getStringExtra("url"))
        assertEquals("ch3", intent.getStringExtra("id"))
    }

    @Test
    fun wifiGateStopsOnlyWifiOnlyUsersOffWifi() {
        prefs.savePreference(PreferenceService.TOKEN, "t")
        // A token of "t" counts as logged in, and a saved rating of 18 keeps the parental gate
        // from asking in these calls.
        prefs.savePreference("PARENTAL_RATING", "18")
        val main = main()
        wifi(false)
        // Off Wi-Fi without WIFI_MODE the video still opens; after WIFI_MODE is saved as "true"
        // the dialog shows; once Wi-Fi is back on the video opens again.
        assertEquals("VideoActivity", main.goToVideo())
        prefs.savePreference("WIFI_MODE", "true")
        assertEquals("No internet connection", main.goToVideo())
        wifi(true)
        assertEquals("VideoActivity", main.goToVideo())
    }

    @Test
    fun parentalGateAsksThePinAboveTheChosenLevel() {
        prefs.savePreference(PreferenceService.TOKEN, "t")
        val main = main()
        // Each pair is a saved level and what the gate opens for this channel. A level is saved
        // only when it is not null and stays for the next pair: nothing saved, 1 and 16 open the
        // video, while 12 and 9999 ask for the PIN.
        listOf(null to "VideoActivity", "1" to "VideoActivity", "16" to "VideoActivity", "12" to "PIN", "9999" to "PIN").forEach { (level, opens) ->
            level?.let { prefs.savePreference("PARENTAL_RATING", it) }
            assertEquals("level $level", opens, main.goToVideo())
        }
        // With the level still 9999, a copy whose prLevel is 0 also asks for the PIN.
        assertEquals("PIN", main.goToVideo(movie.copy(prLevel = 0)))
        val pin = ShadowDialog.getLatestDialog() as ParentalPinDialog
        pin.enter("1234")
        // Before PARENTAL_PIN is saved, 1234 is refused: the dialog stays open and no activity
        // starts.
        assertTrue(pin.isShowing)
        assertNull(started())
        // 0000 is accepted at this point, and the video is started with the channel's id and url.
        pin.enter("0000")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, intent.component!!.className)
        assertEquals("ch3" to movie.url, intent.getStringExtra("id") to intent.getStringExtra("url"))
        prefs.savePreference("PARENTAL_PIN", "1234")
        // Once PARENTAL_PIN is saved as 1234, that value opens the video.
        main.goToVideo()
        (ShadowDialog.getLatestDialog() as ParentalPinDialog).enter("1234")
        assertEquals("VideoActivity", started())
    }
}
