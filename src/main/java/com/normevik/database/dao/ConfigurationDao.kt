/*
 * Reads the configuration table as a Flow with no filter or order. The table can be emptied in a
 * single call.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.normevik.database.model.RConfiguration
import kotlinx.coroutines.flow.Flow

@Dao
interface ConfigurationDao : BaseDao<RConfiguration> {

    @Query("SELECT * FROM configuration")
    fun getConfigurationDao(): Flow<List<RConfiguration>>

    /**
     * Deletes every configuration row; inserts through BaseDao can then write a new set.
     */
    @Query("DELETE FROM configuration")
    fun nukeTable()
}
