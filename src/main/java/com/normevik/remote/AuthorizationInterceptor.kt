package com.normevik.remote

import com.normevik.platform.PreferenceService
import com.normevik.repository.datasources.remote.retrofit.LoginApi
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.io.IOException

class AuthorizationInterceptor : Interceptor, KoinComponent {
    private val loginApi: LoginApi by inject()

    private val preferenceService: PreferenceService by inject()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The request is sent before any check. Each retry is one extra network call on top of
        // this one.
        var response = chain.proceed(chain.request())

        val requestBuilder = chain.request().newBuilder()

        if (preferenceService.getPreference(PreferenceService.TOKEN) != null) {

            // peekBody reads at most 2048 bytes and leaves the response body readable for the
            // caller. A marker beyond that limit goes unnoticed.
            val body = response.peekBody(2048).string()!!
            // an expired session is reported in the body; log in again and retry once
            val bodyContains = body.contains("NOT_AUTHENTICATED")

            if (bodyContains) {

                // Both throw if no username or password is stored while a token exists.
                val username = preferenceService.getPreference(PreferenceService.USERNAME)!!
                val password = preferenceService.getPreference(PreferenceService.PASSWORD)!!

                val authCall = loginApi.relogin(username, password)

                val loginResponse = authCall.execute()
                if (loginResponse.isSuccessful) {

                    if (loginResponse.body()?.response?.status == "SUCCESS") {
                        // The token is read after relogin, so the retry carries whatever value the
                        // stored preference holds at that point, in place of the expired cookie.
                        requestBuilder.header("Cookie", "identity=${preferenceService.getPreference(PreferenceService.TOKEN)}")

                        response.close()
                        return chain.proceed(requestBuilder.build())
                    }
                }
            }
        }

        // If relogin fails or is not needed, the first response is returned.
        return response
    }
}
