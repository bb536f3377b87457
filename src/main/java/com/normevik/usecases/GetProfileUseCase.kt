/*
 * Reads the stored "username" preference; the !! throws NullPointerException when that preference
 * is null.
 */
package com.normevik.usecases

import com.normevik.platform.PreferenceService

class GetProfileUseCase(
    private val preferenceService: PreferenceService
) {

    fun execute(): String {
        return preferenceService.getPreference("username")!!
    }
}
