/*
 * Reads settings two ways: as bare rows sorted by title_por with no expiry filter, or as
 * RSettingSettingItem results that join each setting to its items. The joined results are filtered
 * by profile and expiry cutoff, or looked up by setting name. Each read is a Flow that Room
 * re-runs when the queried tables change.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.normevik.database.model.RSetting
import com.normevik.database.model.RSettingSettingItem
import kotlinx.coroutines.flow.Flow

@Dao
interface SettingDao : BaseDao<RSetting> {
    /**
     * No expiry or profile filter here, unlike getSettingsAndItems.
     */
    @Query("SELECT * FROM settings ORDER BY title_por ASC")
    fun getSettings(): Flow<List<RSetting>>

    @Transaction
    @Query(
        "SELECT * FROM settings where expires_in > :expiresIn AND guest_profile = :profile"
    )
    /**
     * profile must equal guest_profile exactly. The default Long.MIN_VALUE cutoff in effect keeps
     * every row that matches the profile.
     */
    fun getSettingsAndItems(
        profile: Int,
        expiresIn: Long = Long.MIN_VALUE
    ): Flow<List<RSettingSettingItem>>

    /**
     * Emits a single result; no matching name gives null.
     */
    @Transaction
    @Query(
        "SELECT * FROM settings where name = :nameSetting"
    )
    /**
     * If several settings share the name, Room fills the single result from the first row the
     * query returns.
     */
    fun getSettingItemsBySettingName(nameSetting: String): Flow<RSettingSettingItem?>
}
