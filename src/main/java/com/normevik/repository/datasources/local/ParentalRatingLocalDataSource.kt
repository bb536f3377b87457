/*
 * Exposes stored parental ratings as a Flow straight from the DAO, and saves a list of ratings
 * with one bulk insert.
 */
package com.normevik.repository.datasources.local

import com.normevik.database.dao.RatingDao
import com.normevik.database.model.RRating
import kotlinx.coroutines.flow.Flow

class ParentalRatingLocalDataSource(
    private val ratingDao: RatingDao
) {

    fun getRatings(): Flow<List<RRating>> = ratingDao.getRatings()

    fun updateRatings(ratings: List<RRating>) {
        // insertAll takes varargs, so the list becomes an array spread into the call.
        val ratingsMapped = ratings.toTypedArray()
        ratingDao.insertAll(*ratingsMapped)
    }
}
