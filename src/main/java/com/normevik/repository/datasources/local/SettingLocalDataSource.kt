/*
 * Reads and writes settings and their items through two DAOs, mapping database rows to domain
 * Settings on reads. updateSettings stores the parent settings first, then each setting's items
 * stamped with the parent id.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.SettingDao
import com.normevik.database.dao.SettingItemDao
import com.normevik.database.model.toDBModel
import com.normevik.database.model.toDomain
import com.normevik.domain.settings.Settings
import com.normevik.repository.datasources.remote.model.Setting
import com.normevik.repository.datasources.remote.model.SettingItem
import com.normevik.utils.DateUtils
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

class SettingLocalDataSource(
    private val settingDao: SettingDao,
    private val settingItemDao: SettingItemDao
) {

    fun getSettings(profile: Int): Flow<List<Settings>> {
        // The time is read once per call, so the returned Flow keeps filtering by that fixed
        // instant.
        val timeNow = DateUtils.getCurrentDateInMillis()
        val channelSettingsFromDb = settingDao.getSettingsAndItems(profile, timeNow)
        return flowFlatMap(channelSettingsFromDb) { settings ->
            settings.map { it.toDomain() }
        }
    }

    fun updateSettings(settings: List<Setting>) {
        settingDao.insertAll(*settings.map { it.toDBModel() }.toTypedArray())
        // apply mutates the caller's SettingItem objects, so they keep the assigned settingId
        // afterwards.
        settings.map {
            // Link each item to its parent setting before storing it
            val settingItems: List<SettingItem> = it.items.map { setting ->
                setting.apply { settingId = it.id }
            }

            // There is one insertAll per setting, so a setting with no items triggers an insert
            // with an empty array.
            settingItemDao.insertAll(*settingItems.map { settings -> settings.toDBModel() }
                .toTypedArray())
        }
    }

    fun getSettingItemsBySettingName(nameSetting: String): Flow<Settings> {
        val channelSettingsFromDb = settingDao.getSettingItemsBySettingName(nameSetting)
        // Null results from the DAO are dropped, so subscribers never receive null.
        return flowFlatMap(channelSettingsFromDb.filterNotNull()) { it.toDomain() }
    }

}
