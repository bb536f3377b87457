/*
 * Tests start-up and log-in through the app's view models against BackendServer, with backend()
 * checking the server's side as a second client of the same account would. Log-in must store the
 * token, the household ID and the parental PIN and register this device's terminal. A wrong
 * password must leave no token, and a terminal name already taken in the household is registered
 * with a counter. A token that no session knows makes the app log in again and retry.
 */
package com.normevik.data

import android.os.Build
import com.normevik.platform.PreferenceService
import com.normevik.viewmodels.DevicesViewModel
import com.normevik.viewmodels.SplashActivityViewModel
import okhttp3.FormBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Start-up, log in (token, terminal, household) and the rules it rests on. */
class StartAndLoginTest : BackendTest() {

    @Test
    fun startUpReadsGuestModeFromTheCms() {
        val vm = get<SplashActivityViewModel>()
        vm.getConfiguration()
        assertTrue(vm.stateConfigurations.await())
        assertEquals("true", prefs.getPreference(PreferenceService.GUEST_MODE))
    }

    @Test
    fun logInKeepsTheTokenRegistersTheTerminalAndStoresTheHousehold() {
        assertTrue(logIn())
        val token = prefs.getPreference(PreferenceService.TOKEN)!!
        assertEquals("1001", prefs.getPreference("ID"))
        assertEquals("1234", prefs.getPreference("PARENTAL_PIN"))
        assertTrue(backend("GetTerminalList", token).body()!!.string().contains(DEVICE))
    }

    @Test
    fun wrongPasswordIsRefused() {
        assertFalse(logIn(password = "wrong"))
        assertNull(prefs.getPreference(PreferenceService.TOKEN))
    }

    @Test
    fun terminalNameInUseIsRegisteredAgainWithACounter() {
        // The other client first registers a terminal under the name the app uses for this device,
        // so the app's own registration meets a name already in use.
        val name = Build.MANUFACTURER + "-" + Build.MODEL + "_" + DEVICE
        // Logs in directly with a form body and takes the token from the identity cookie set in
        // the reply.
        val other = backend("Login", form = FormBody.Builder().add("username", "ben@example.com").add("password", "secret2").build()).header("Set-Cookie")!!
            .substringAfter("identity=").substringBefore(";")
        backend("RegisterTerminal?serial_number=OTHER1&name=$name", other).close()
        assertTrue(logIn("ben@example.com", "secret2"))
        val terminals = backend("GetTerminalList", other).body()!!.string()
        assertTrue(terminals, terminals.contains("\"serialNumber\":\"$DEVICE\",\"name\":\"$name(1)\""))
    }

    @Test
    fun expiredSessionLogsInAgainAndRetries() {
        assertTrue(logIn())
        // A token with no session behind it makes the next request come back as not authenticated.
        prefs.savePreference(PreferenceService.TOKEN, "expired")
        val vm = get<DevicesViewModel>()
        vm.fetchDevices()
        assertTrue(vm.devices.await().any { it.id == "STB0001" })
        assertNotEquals("expired", prefs.getPreference(PreferenceService.TOKEN))
    }
}
