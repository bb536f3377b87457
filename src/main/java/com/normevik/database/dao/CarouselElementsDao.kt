/*
 * Reads carousel rows as a Flow, which Room re-runs whenever the table changes. Only rows with
 * expires_in after the cutoff are kept, sorted by uri.
 */
package com.normevik.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.normevik.database.model.RCarouselElement
import kotlinx.coroutines.flow.Flow

@Dao
interface CarouselElementsDao : BaseDao<RCarouselElement> {
    @Query("SELECT * FROM carousel_elements where expires_in > :expiresIn ORDER BY uri ASC")
    fun getCarouselElements(expiresIn: Long = Long.MIN_VALUE): Flow<List<RCarouselElement>>
}
