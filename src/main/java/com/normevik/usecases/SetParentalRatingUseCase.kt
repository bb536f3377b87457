/*
 * Saves the parental rating as its decimal string under "PARENTAL_RATING", so 12 becomes "12",
 * which GetSelectedParentalRatingUseCase later reads back.
 */
package com.normevik.usecases

import com.normevik.platform.PreferenceService

class SetParentalRatingUseCase(
    private val preferenceService: PreferenceService
) {

    fun execute(params: Int) {
        preferenceService.savePreference("PARENTAL_RATING", params.toString())
    }

}
