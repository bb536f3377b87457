/*
 * Emits the settings stored under the name "ACCOUNT_CONFIG" by asking the settings repository; it
 * takes no parameters and adds no processing.
 */
package com.normevik.usecases

import com.normevik.domain.settings.Settings
import com.normevik.repository.SettingsRepository

import kotlinx.coroutines.flow.Flow

class GetAccountConfigUseCase(
    private val settingsRepository: SettingsRepository
) : FlowUseCase<Settings, Unit>() {

    override suspend fun execute(params: Unit): Flow<Settings> {
        return settingsRepository.getSettingItemsBySettingName("ACCOUNT_CONFIG")
    }
}
