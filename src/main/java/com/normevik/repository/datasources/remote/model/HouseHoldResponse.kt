/*
 * Gson wrapper whose response key holds the household object.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

class HouseHoldResponse(
    @SerializedName("response")
    val response: HouseHold
)
