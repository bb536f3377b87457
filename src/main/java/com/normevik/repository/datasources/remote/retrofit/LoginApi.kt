/*
 * Declares Retrofit calls that post credentials to a login endpoint and fetch household data with
 * a token; each returns a Call that the caller must execute or enqueue.
 */
package com.normevik.repository.datasources.remote.retrofit

import com.normevik.repository.datasources.remote.model.BaseResponseApi
import com.normevik.repository.datasources.remote.model.HouseHoldResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginApi {
    /**
     * The absolute URL overrides any base URL, and the username and password are sent in a
     * form-encoded body.
     */
    @FormUrlEncoded
    @POST("https://prod-api.example/RTEFacade/Login?client=json&language_code=en")
    fun doLogin(
        @Field("username") username: String,
        @Field("password") password: String,
    ): Call<BaseResponseApi>

    /**
     * Sends the same request as doLogin.
     */
    @FormUrlEncoded
    @POST("https://prod-api.example/RTEFacade/Login?client=json&language_code=en")
    fun relogin(
        @Field("username") username: String,
        @Field("password") password: String,
    ): Call<BaseResponseApi>

    /**
     * The token goes in the identity query parameter.
     */
    @GET("https://prod-api.example/RTEFacade/GetHousehold?client=json")
    fun getHouseHold(@Query("identity") token: String): Call<HouseHoldResponse>
}
