/*
 * Gson model that carries only a channel's externalChannelId.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class ChannelReference(@SerializedName("externalChannelId") var channelId : String)
