/*
 * Supplies the settings item named "LANGUAGES" by returning the settings repository's flow for
 * that name unchanged; it takes no parameters.
 */
package com.normevik.usecases

import com.normevik.domain.settings.Settings
import com.normevik.repository.SettingsRepository

import kotlinx.coroutines.flow.Flow

class GetLanguagesUseCase(
    private val settingsRepository: SettingsRepository
) : FlowUseCase<Settings, Unit>() {

    override suspend fun execute(params: Unit): Flow<Settings> {
        return settingsRepository.getSettingItemsBySettingName("LANGUAGES")
    }
}
