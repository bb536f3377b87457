/*
 * Gson model holding the login register URI and the on/off flag read from key toggle.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class ConfigurationLogin(
    @SerializedName("registerUri")
    var registerUri: String,

    @SerializedName("toggle")
    var toggleLogin: Boolean
)
