/*
 * Gson model carrying the URL used to play a live stream.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class LivePlayingInfo(
    @SerializedName("playingUrl")
    var playingUrl: String
)
