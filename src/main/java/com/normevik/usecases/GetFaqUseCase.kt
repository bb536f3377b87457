package com.normevik.usecases

import com.normevik.domain.settings.Settings
import com.normevik.repository.SettingsRepository
import kotlinx.coroutines.flow.Flow

/**
 * This use case gets a SettingItem list from the repository
 *
 * @return a flow list of Settings items
 */
class GetFaqUseCase(
        private val settingsRepository: SettingsRepository
) : FlowUseCase<Settings, Unit>() {
    override suspend fun execute(params: Unit): Flow<Settings> {
        // Repository lookup by the setting name "FAQ". The result is a single Settings object.
        return settingsRepository.getSettingItemsBySettingName("FAQ")
    }
}
