/*
 * Fetches the CMS configuration JSON as a ConfigurationItem list via Retrofit, using an absolute
 * URL.
 */
package com.normevik.repository.datasources.remote.retrofit

import com.normevik.repository.datasources.remote.model.ConfigurationItem
import retrofit2.Call
import retrofit2.http.GET

interface ConfigurationApi {
    @GET("https://staging-cms.example/configuration.json")
    fun getCMSConfig(): Call<List<ConfigurationItem>>
}
