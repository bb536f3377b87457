/*
 * Reads the items of one setting, matched exactly on setting_id, as an unordered Flow.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.normevik.database.model.RSettingItem
import kotlinx.coroutines.flow.Flow

@Dao
interface SettingItemDao : BaseDao<RSettingItem> {
    @Query("SELECT * FROM setting_items where setting_id = :id")
    fun getSettingItems(id: String): Flow<List<RSettingItem>>
}
