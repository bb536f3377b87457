/*
 * Declares a source of parental ratings, delivered as a flow of lists.
 */
package com.normevik.repository

import com.normevik.database.model.RRating
import kotlinx.coroutines.flow.Flow

interface ParentalRatingsRepository {
    suspend fun getParentalRatings(): Flow<List<RRating>>
}
