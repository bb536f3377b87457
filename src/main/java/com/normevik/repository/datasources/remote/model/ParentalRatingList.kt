/*
 * Gson wrapper mapping the response key to a list of parental ratings.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class ParentalRatingList(
    @SerializedName("response")
    var parentalRatingList: List<ParentalRating>
)
