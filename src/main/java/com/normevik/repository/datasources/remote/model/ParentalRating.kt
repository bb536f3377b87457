/*
 * Gson model of one parental rating with its level, name and id, all strings.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class ParentalRating(
    @SerializedName("level")
    var level: String,

    @SerializedName("name")
    var name: String,

    @SerializedName("id")
    var id: String
)
