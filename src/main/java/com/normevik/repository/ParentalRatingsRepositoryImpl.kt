/*
 * Serves parental ratings from the local store and, when that store emits an empty list, starts a
 * background remote fetch whose results are written into the local store. Callers receive only
 * what the local flow emits, so fetched ratings reach them only if the local flow emits again
 * after the update.
 */
package com.normevik.repository

import android.util.Log
import com.normevik.database.model.RRating
import com.normevik.repository.datasources.local.ParentalRatingLocalDataSource
import com.normevik.repository.datasources.remote.ParentalRatingsRemoteDataSourceImpl
import com.normevik.utils.flowFlatMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect

internal class ParentalRatingsRepositoryImpl(
        private val remote: ParentalRatingsRemoteDataSourceImpl,
        private val local: ParentalRatingLocalDataSource
) : ParentalRatingsRepository {


    override suspend fun getParentalRatings(): Flow<List<RRating>> {
        return local.getRatings()
                .flowFlatMap {
                    // Nothing stored locally yet: start loading the ratings from the remote source
                    if (it.isEmpty()) {
                        fetchParentalRatings()
                    }
                    it
                }
    }

    //TODO: Internal
    suspend fun fetchParentalRatings() {
        // The async job in GlobalScope is never awaited, so this returns at once and the fetch can
        // outlive the caller; remote errors are logged and end the collection.
        GlobalScope.async {
            remote.getRatings().flowFlatMap {
                updateRatings(it)
            }.catch {
                //FIXME: BETTER LOG HANDLING
                Log.d("Error",it.toString())
            }.collect()
        }
    }

    internal fun updateRatings(res: List<RRating>) {
            local.updateRatings(res)
    }
}
