/*
 * Gson model of a household: its id, username and parental PIN.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class HouseHold(
    @SerializedName("id")
    val id: Long,

    @SerializedName("username")
    val username: String,

    @SerializedName("parentalPin")
    val parentalPin: String
)
