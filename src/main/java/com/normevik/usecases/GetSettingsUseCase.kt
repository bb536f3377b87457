/*
 * Loads the settings list for the current kind of user: a stored token decides the user type code,
 * which is passed to the settings repository, whose flow is returned.
 */
package com.normevik.usecases

import com.normevik.domain.settings.Settings
import com.normevik.platform.PreferenceService
import com.normevik.repository.SettingsRepository

import kotlinx.coroutines.flow.Flow

class GetSettingsUseCase(
    private val settingsRepository: SettingsRepository,
    private val preferenceService: PreferenceService
) : FlowUseCase<List<Settings>, Unit>() {

    private var GUEST = 0
    private val LOGGED_USER = 1
    private val ALL = 2

    override suspend fun execute(params: Unit): Flow<List<Settings>> {
        // A null, empty or whitespace-only token counts as not logged in, so userType becomes
        // GUEST (0); any other token gives LOGGED_USER (1).
        val isLoggedUser = preferenceService.getPreference(PreferenceService.TOKEN).isNullOrBlank().not()
        val userType = if (isLoggedUser) LOGGED_USER else GUEST
        return settingsRepository.getSettings(userType)
    }
}
