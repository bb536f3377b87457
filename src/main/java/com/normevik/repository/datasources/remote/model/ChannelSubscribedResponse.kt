/*
 * Gson model of channel references under the response key, declared directly rather than through
 * BaseResponse.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

class ChannelSubscribedResponse (@SerializedName("response") val response: List<ChannelReference>)
