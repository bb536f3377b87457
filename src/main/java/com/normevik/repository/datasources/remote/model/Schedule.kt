/*
 * Gson model of a schedule response whose "response" array holds one program list per channel. The
 * list and id properties read only the first entry and throw if the array is empty.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

class Schedule(
    @SerializedName("response") val response: List<Program>
) {

    /**
     * This nested class shadows the top-level Program, which is why that class is written fully
     * qualified here.
     */
    class Program(
        @SerializedName("programs") val programs: List<com.normevik.repository.datasources.remote.model.Program>,
        @SerializedName("channelExternalId") val id: String
    )

    val list: List<com.normevik.repository.datasources.remote.model.Program>
        get() = response[0].programs

    val id: String
        get() = response[0].id

}
