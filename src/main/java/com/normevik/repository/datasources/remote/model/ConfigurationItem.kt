/*
 * Gson model of configuration flags: nested login settings, a profile boolean, and JSON guest read
 * into guestMode.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

class ConfigurationItem(
        @SerializedName("login")
        var login: ConfigurationLogin,
        @SerializedName("profile")
        var profile: Boolean,
        @SerializedName("guest")
        var guestMode:Boolean
)
