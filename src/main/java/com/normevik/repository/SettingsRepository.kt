/*
 * Contract for reading a profile's settings, with an optional forced fetch, and one setting by
 * name.
 */
package com.normevik.repository

import com.normevik.domain.settings.Settings
import kotlinx.coroutines.flow.Flow

interface SettingsRepository {
    suspend fun getSettings(profile: Int, fetchAlways: Boolean = false): Flow<List<Settings>>
    suspend fun getSettingItemsBySettingName(settingName: String): Flow<Settings>
}
