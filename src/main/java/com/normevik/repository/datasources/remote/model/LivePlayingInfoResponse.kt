/*
 * Gson wrapper whose response key holds the live playing info.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

class LivePlayingInfoResponse(
    @SerializedName("response")
    val response: LivePlayingInfo
)
