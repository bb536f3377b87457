/*
 * Reads menu elements as an unordered Flow of the whole table. nukeTable deletes every row.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.normevik.database.model.RMenuElement
import kotlinx.coroutines.flow.Flow

@Dao
interface MenuElementsDao : BaseDao<RMenuElement> {

    @Query("SELECT * FROM menu_elements")
    fun getMenuElements(): Flow<List<RMenuElement>>

    @Query("DELETE FROM menu_elements")
    fun nukeTable()
}
