/*
 * Reads categories as a Flow that re-emits on table changes. Only rows whose expires_in is after
 * the cutoff are kept, sorted by url.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.normevik.database.model.RCategory
import kotlinx.coroutines.flow.Flow

@Dao
interface CategoryDao : BaseDao<RCategory> {
    @Query("SELECT * FROM categories where expires_in > :expiresIn ORDER BY url ASC")
    fun getCategories(expiresIn: Long = Long.MIN_VALUE): Flow<List<RCategory>>
}
