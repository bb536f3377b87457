/*
 * Builds the app's Retrofit instance with a fixed base URL, an OkHttp client and a Gson converter.
 * The client has four interceptors and 120-second connect and read timeouts.
 */
package com.normevik.remote

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.normevik.repository.datasources.remote.model.SettingItem
import com.normevik.repository.datasources.remote.model.SettingItemsDeserilizer
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiFactory {

    fun createRetrofit(context: Context): Retrofit {

        return Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .client(createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .build()
    }

    private fun createHttpClient(): OkHttpClient {

        // Interceptors run on each request in the order added, so AddCookieInterceptor sets the
        // cookie before AuthorizationInterceptor sees the request. Responses come back through
        // them in reverse order.
        return OkHttpClient.Builder()
                .addInterceptor(AddCookieInterceptor())
                .addInterceptor(ReceivedCookieInterceptor())
                .addInterceptor(AuthorizationInterceptor())
                .addInterceptor(BackendHostInterceptor())
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build()
    }

    private fun createGson(): Gson {

        // SettingItem values go through the custom deserializer. Lenient mode accepts loosely
        // formed JSON, and dates must have milliseconds and a literal trailing Z to match the
        // pattern.
        return GsonBuilder()
                .registerTypeAdapter(SettingItem::class.java, SettingItemsDeserilizer())
                .setLenient()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .create()
    }
}
