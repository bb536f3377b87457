/*
 * Returns the raw "PARENTAL_RATING" preference string, the key SetParentalRatingUseCase writes to;
 * the result may be null.
 */
package com.normevik.usecases

import com.normevik.platform.PreferenceService

class GetSelectedParentalRatingUseCase(
    private val preferenceService: PreferenceService
) {

    fun execute(): String? {
        return preferenceService.getPreference("PARENTAL_RATING")
    }
}
