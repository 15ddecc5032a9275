package com.garlero.riseliving.network

import com.google.gson.Gson
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.CookiesUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the session to every request to the app's server: the stored bearer token (unless the call
 * passes its own Authorization header), the XSRF token and the stored session cookies. Session
 * cookies the server sets are kept (encrypted) for the next requests.
 */
class AuthInterceptor(private val dataManager: DataManager) : Interceptor {

    private val gson = Gson()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        if (request.header(HEADER_AUTHORIZATION) == null) {
            TokenHelper.decryptData()?.let { token -> builder.header(HEADER_AUTHORIZATION, "Bearer $token") }
        }
        TokenHelper.decryptData(isAuthKey = false, isXSRFToken = true)?.let { xsrf ->
            builder.header(HEADER_XSRF, xsrf)
        }
        if (request.header(HEADER_COOKIE) == null && dataManager.cookies != null) {
            TokenHelper.decryptData(isAuthKey = false, cookieXSRFToken = true)
                ?.takeIf { it.isNotEmpty() }
                ?.let { json ->
                    val cookieHeader = CookiesUtil.getCookiesList(json)
                        .filter { it.name != null }
                        .joinToString("; ") { "${it.name}=${it.value ?: ""}" }
                    if (cookieHeader.isNotEmpty()) builder.header(HEADER_COOKIE, cookieHeader)
                }
        }
        val response = chain.proceed(builder.build())
        val setCookies = response.headers(HEADER_SET_COOKIE)
        if (setCookies.isNotEmpty()) {
            val received = CookiesUtil.filterCookies(dataManager, setCookies)
            if (received.isNotEmpty()) {
                TokenHelper.encryptCookiesData(gson.toJson(CookiesUtil.updateCookiesList(received)))
            }
        }
        return response
    }

    companion object {
        const val HEADER_AUTHORIZATION = "Authorization"
        const val HEADER_XSRF = "X-XSRF-TOKEN"
        const val HEADER_COOKIE = "Cookie"
        const val HEADER_SET_COOKIE = "Set-Cookie"
    }
}
