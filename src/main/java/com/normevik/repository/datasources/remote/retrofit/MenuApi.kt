/*
 * Fetches the CMS views JSON as a list of menu Section objects.
 */
package com.normevik.repository.datasources.remote.retrofit

import com.normevik.repository.datasources.remote.model.Section
import retrofit2.Call
import retrofit2.http.GET

interface MenuApi {
    @GET("https://staging-cms.example/views.json")
    fun getCMSMenu(): Call<List<Section>>
}
