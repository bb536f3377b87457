/*
 * Retrofit call for search suggestions by text and image name; a null language leaves
 * language_code out of the request.
 */
package com.normevik.repository.datasources.remote.retrofit

import com.normevik.domain.search.Search
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchApi {
    @GET("search/compass/SearchSuggest?client=json")
    fun getSearch(
        @Query("image_name") imageName: String, @Query("language_code") language: String?,
        @Query("text") searchText: String
    ): Call<Search>
}
