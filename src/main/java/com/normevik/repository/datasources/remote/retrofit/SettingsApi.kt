/*
 * Reads the same CMS views JSON as MenuApi, but parses it as SettingView objects.
 */
package com.normevik.repository.datasources.remote.retrofit

import com.normevik.repository.datasources.remote.model.SettingView
import retrofit2.Call
import retrofit2.http.GET

interface SettingsApi {
    @GET("https://staging-cms.example/views.json")
    fun getCMSSettings(): Call<List<SettingView>>
}
