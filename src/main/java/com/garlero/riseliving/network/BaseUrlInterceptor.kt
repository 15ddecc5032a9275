package com.garlero.riseliving.network

import com.garlero.riseliving.ui.util.data.DataManager
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the requests that Retrofit built against builtBaseUrl to the server currently chosen in
 * the base-URL setting (DataManager.getBaseUrl()), so that a change of server applies without
 * rebuilding the client. Requests to any other host pass unchanged.
 */
class BaseUrlInterceptor(
    private val dataManager: DataManager,
    private val builtBaseUrl: HttpUrl
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        val current = dataManager.getBaseUrl().toHttpUrlOrNull()
        if (current == null || !sameServer(url, builtBaseUrl) || sameServer(url, current)) {
            return chain.proceed(request)
        }
        val redirected = url.newBuilder()
            .scheme(current.scheme)
            .host(current.host)
            .port(current.port)
            .build()
        return chain.proceed(request.newBuilder().url(redirected).build())
    }

    private fun sameServer(a: HttpUrl, b: HttpUrl): Boolean =
        a.scheme == b.scheme && a.host == b.host && a.port == b.port
}
