/*
 * Drives the account flows of a logged-in user through the app's own view models and its Retrofit
 * API, against the BackendServer that BackendTest starts: password reminder and change, device
 * list and deletion, profile name and parental rating, and log out. Each test first calls logIn,
 * which leaves the token in PreferenceService. Tests that call the API or the server directly read
 * that token and pass it on. View-model results are read with await, which idles the main looper
 * until a predicate holds.
 */
package com.normevik.data

import com.normevik.database.AppDataBase
import com.normevik.domain.services.SingletonRetrofit
import com.normevik.platform.PreferenceService
import com.normevik.viewmodels.DevicesViewModel
import com.normevik.viewmodels.LiveFragmentViewModel
import com.normevik.viewmodels.ProfileFragmentViewModel
import com.normevik.viewmodels.RatingsFragmentViewModel
import com.normevik.viewmodels.SettingsFragmentViewModel
import com.normevik.viewmodels.ViewState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Password, devices, profile, parental rating and log out of a logged-in user. */
class AccountTest : BackendTest() {

    /**
     * This is a getter rather than a stored field, so the service is looked up on each use instead
     * of once, when the test object is built.
     */
    private val api get() = SingletonRetrofit.getInstance(app).apiservice

    @Test
    fun resetPasswordSendsTheMailForKnownUsersOnly() {
        // Only the e-mail differs between the two calls, so the outcome depends only on whether
        // the backend knows the account.
        assertTrue(api.getRemember(true, true, "ana@example.com", "PC").blockingGet().isSuccess)
        assertFalse(api.getRemember(true, true, "nobody@example.com", "PC").blockingGet().isSuccess)
    }

    @Test
    fun changedPasswordIsTheOneThatLogsIn() {
        assertTrue(logIn("ben@example.com", "secret2"))
        val token = prefs.getPreference(PreferenceService.TOKEN)
        // The new password and its confirmation differ here, so the change is refused. The next
        // line repeats the change with matching values.
        assertFalse(api.updatePassword(true, true, "secret2", "new1", "new2", token).blockingGet().isSuccess)
        assertTrue(api.updatePassword(true, true, "secret2", "secret3", "secret3", token).blockingGet().isSuccess)
        // Both logins go through LoginActivityViewModel again, so after the change the old
        // password must fail and the new one must succeed.
        assertFalse(logIn("ben@example.com", "secret2"))
        assertTrue(logIn("ben@example.com", "secret3"))
    }

    @Test
    fun devicesAreListedAndDeleted() {
        assertTrue(logIn())
        val vm = get<DevicesViewModel>()
        vm.fetchDevices()
        // The list holds the account's other terminal and this one, which logIn registered under
        // DEVICE.
        assertEquals(setOf("STB0001", DEVICE), vm.devices.await().map { it.id }.toSet())
        vm.delDevice("STB0001")
        // The size predicate is needed because the first value seen after the deletion may still
        // be the two-entry list.
        assertEquals(listOf(DEVICE), vm.devices.await { it.size == 1 }.map { it.id })
        val token = prefs.getPreference(PreferenceService.TOKEN)
        // The server is asked directly with the same token, so the deletion is checked on the
        // server and not only in the view model.
        assertFalse(backend("GetTerminalList", token).body()!!.string().contains("STB0001"))
    }

    @Test
    fun profileNameAndParentalRating() {
        assertTrue(logIn())
        val profile = get<ProfileFragmentViewModel>()
        assertEquals("ana@example.com", profile.getProfileName())
        val ratings = get<RatingsFragmentViewModel>()
        ratings.getRatings()
        // There are eight named ratings in this order. The asserts below show setRating(16) giving
        // getDefaultRating "16" and getPr "PG 16", while 15 matches no entry and getPr answers NR.
        assertEquals(listOf("NR", "L", "PG 10", "PG 12", "PG 14", "PG 16", "PG 18", "Block"),
            ratings.ratings.await { it.size == 8 }.map { it.name })
        ratings.setRating(16)
        assertEquals("16", ratings.getDefaultRating())
        assertEquals("PG 16", profile.getPr())
        ratings.setRating(15)
        assertEquals("NR", profile.getPr())
    }

    @Test
    fun logOutDropsTheTokenAndTheSubscriptions() {
        assertTrue(logIn())
        val live = get<LiveFragmentViewModel>()
        live.getChannels()
        // Loading the channels comes before reading the subscription table. The table read uses
        // Flow.first with a predicate, so it waits until three rows are there.
        live.channels.await { it.size == 4 }
        val subscribed = get<AppDataBase>().channelSubscribeDao
        runBlocking { assertEquals(3, subscribed.getChannelsSubscribed().first { it.size == 3 }.size) }
        val settings = get<SettingsFragmentViewModel>()
        settings.doLogout()
        // Log out completes asynchronously, so the test waits for the LOG_OUT state before
        // checking that the token is gone and the subscription table is empty.
        settings.state.await { it == ViewState.LOG_OUT }
        assertNull(prefs.getPreference(PreferenceService.TOKEN))
        runBlocking { assertTrue(subscribed.getChannelsSubscribed().first().isEmpty()) }
    }
}
