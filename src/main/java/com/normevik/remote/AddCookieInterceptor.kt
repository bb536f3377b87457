/*
 * Adds a Cookie header of the form identity=<token> to requests whose URL contains RTEFacade.
 * Other requests, and all requests when no token is stored, pass through unchanged.
 */
package com.normevik.remote

import com.normevik.platform.PreferenceService
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.io.IOException

class AddCookieInterceptor : Interceptor, KoinComponent {
    private val preferenceService: PreferenceService by inject()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()

        if (chain.request().url().toString().contains("RTEFacade")) {
            // The token is read twice, once for the null check and once for the header value.
            if (preferenceService.getPreference(PreferenceService.TOKEN) != null)
                requestBuilder.addHeader("Cookie", "identity=${preferenceService.getPreference(PreferenceService.TOKEN)}")
        }

        return chain.proceed(requestBuilder.build())
    }
}
