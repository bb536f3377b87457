/*
 * Loads parental ratings with a blocking call on the IO dispatcher. It converts each entry of the
 * response's rating list to an RRating before emitting.
 */
package com.normevik.repository.datasources.remote

import com.normevik.database.model.RRating
import com.normevik.database.model.toDBModel
import com.normevik.repository.datasources.remote.retrofit.ParentalRatingsApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ParentalRatingsRemoteDataSourceImpl(private val parentalRatingsApi: ParentalRatingsApi): ParentalRatingsRemoteDataSource {
    override suspend fun getRatings(): Flow<List<RRating>> = flow {
        val response = parentalRatingsApi.getParentalRatings().execute()
        if (response.isSuccessful) {
            response.body()?.let {
                // The inner it shadows the body and refers to each rating, so an empty rating list
                // emits an empty list.
                emit(it.parentalRatingList.map { it.toDBModel() })
            }
        } else {
            // Reaches the collector as an exception, because nothing here catches it.
            throw Exception("NetworkCall error")
        }
    }.flowOn(Dispatchers.IO)
}
