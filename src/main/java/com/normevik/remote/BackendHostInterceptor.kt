/*
 * OkHttp interceptor that rewrites only the scheme, host and port of matching requests, keeping
 * the method, headers, body, path and query.
 */
package com.normevik.remote

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * When the system property "normevik.backend.url" (scheme://host:port) is set, sends every request
 * for a "*.example" host there, with the same path and query.
 */
class BackendHostInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The property is read on every request, so a change applies to the next call. An
        // unparsable value yields null and leaves requests untouched.
        val target = System.getProperty("normevik.backend.url")?.let { HttpUrl.parse(it) }
        if (target == null || !request.url().host().endsWith(".example")) return chain.proceed(request)
        val url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
