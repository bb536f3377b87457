/*
 * Drives the settings and language view models from the Koin graph against BackendServer's data,
 * each test starting from the empty store that BackendTest sets up. settings() fetches the
 * settings, waits for a non-empty list and maps each setting's name to its sections' values.
 * Guests and logged-in users must get different setting sets, and languages must come from the
 * stored LANGUAGES setting, also when asked for before that setting is stored.
 */
package com.normevik.data

import android.os.Looper
import com.normevik.viewmodels.LanguageFragmentViewModel
import com.normevik.viewmodels.SettingsFragmentViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Settings from the CMS, per profile, with their items; languages from the stored settings. */
class SettingsTest : BackendTest() {

    private fun settings(): Map<String, List<String>> {
        val vm = get<SettingsFragmentViewModel>()
        vm.getSettings()
        return vm.settings.await { it.isNotEmpty() }.associate { it.name to it.sections.map { s -> s.value } }
    }

    @Test
    fun guestsAndUsersGetTheirOwnSettingsWithItems() {
        assertEquals(setOf("LOGIN", "REGISTER", "LANGUAGES", "HELP", "FAQ", "INFO"), settings().keys)
        assertTrue(logIn())
        val user = settings()
        assertEquals(setOf("PROFILE", "DEVICES", "ACCOUNT_CONFIG", "LANGUAGES", "WIFI", "HELP", "FAQ", "INFO", "LOGOUT"), user.keys)
        assertEquals(listOf("CHANGE_PASSWORD"), user["ACCOUNT_CONFIG"])
    }

    @Test
    fun languagesAreTheItemsOfTheLanguagesSetting() {
        settings()
        val vm = get<LanguageFragmentViewModel>()
        vm.getLanguages()
        val languages = vm.languages.await()
        assertEquals("Language", languages.title)
        assertEquals(listOf("pt", "es", "en"), languages.sections.map { it.value })
    }

    @Test
    fun languagesAskedForBeforeTheSettingsAreStoredComeWithThem() {
        val vm = get<LanguageFragmentViewModel>()
        vm.getLanguages()
        // the query runs on an empty store first
        shadowOf(Looper.getMainLooper()).idle()
        // The wait lets the language query finish on the still-empty store before the settings
        // arrive.
        Thread.sleep(500)
        settings()
        // Waiting for non-empty sections skips the empty value from that first query.
        assertEquals(listOf("pt", "es", "en"), vm.languages.await { it.sections.isNotEmpty() }.sections.map { it.value })
    }
}
