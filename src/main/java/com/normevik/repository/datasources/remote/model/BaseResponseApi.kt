/*
 * Gson model holding one ResponseAttr object, not a list, under the response key.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class BaseResponseApi(
    @SerializedName("response")
    var response: ResponseAttr
)
