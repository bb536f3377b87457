/*
 * Gson model that pairs a response's "message" text with its status string.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class ResponseAttr(
    @SerializedName("message") var msg: String,
    @SerializedName("status") var status: String
)
