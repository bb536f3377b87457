/*
 * Reads the set-cookie headers of each response in the OkHttp chain and saves a non-empty identity
 * cookie value as the token preference, returning the response unchanged.
 */
package com.normevik.remote

import com.normevik.platform.PreferenceService
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.KoinComponent
import org.koin.core.inject

class ReceivedCookieInterceptor : Interceptor, KoinComponent {

    private val preferenceService: PreferenceService by inject()

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())

        if (!originalResponse.headers("set-cookie").isEmpty()) {
            for (header in originalResponse.headers("set-cookie")) {
                var cookie = header.toString()
                // For identity=abc; Path=/ this keeps identity=abc, giving name identity and value
                // abc.
                cookie = cookie.substringBefore(';')
                val cookieName = cookie.substring(0, cookie.indexOf('='))
                val cookieValue = cookie.substring(cookie.indexOf('=') + 1)

                // Empty values and a pair of quote characters are ignored, so they never overwrite
                // the stored token.
                if (cookieName == "identity" && !cookieValue.isEmpty() && cookieValue != "\"\"")
                    preferenceService.savePreference(PreferenceService.TOKEN, cookieValue)
            }
        }

        return originalResponse
    }
}
