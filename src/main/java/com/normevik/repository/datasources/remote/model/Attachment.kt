/*
 * Gson model of a name/value pair, with JSON name read into id.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class Attachment(
    @SerializedName("name")
    val id:String,
    @SerializedName("value")
    val value:String
)
