/*
 * Exposes the parental ratings as a flow of database rating records, returned directly from the
 * parental ratings repository without mapping; it takes no parameters.
 */
package com.normevik.usecases

import com.normevik.database.model.RRating
import com.normevik.repository.ParentalRatingsRepository

import kotlinx.coroutines.flow.Flow

class GetParentalRatingUseCase(
    private val parentalRatingsRepository: ParentalRatingsRepository,
) : FlowUseCase<List<RRating>, Unit>() {

    override suspend fun execute(params: Unit): Flow<List<RRating>> {
        return parentalRatingsRepository.getParentalRatings()
    }
}
