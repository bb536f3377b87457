/*
 * Generic Gson base for responses that carry a list under the response key.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

abstract class BaseResponse<T>(@SerializedName("response") val response: List<T>)
