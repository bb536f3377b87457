/*
 * Contract for loading parental ratings from the network as database models.
 */
package com.normevik.repository.datasources.remote

import com.normevik.database.model.RRating
import kotlinx.coroutines.flow.Flow

interface ParentalRatingsRemoteDataSource {
    suspend fun getRatings(): Flow<List<RRating>>
}
