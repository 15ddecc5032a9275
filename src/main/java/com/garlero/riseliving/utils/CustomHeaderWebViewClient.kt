/*
 * Steers a WebView so that each resource request is answered through
 * BaseUtil.getWebResourceResponse with the shared DataManager. Each page navigation is handed to
 * an external viewer instead of loading in place. Both the String-URL overloads and the
 * WebResourceRequest overloads are overridden, and each pair does the same work, so behaviour
 * matches whichever one the platform calls.
 */
package com.garlero.riseliving.utils

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.garlero.riseliving.ui.util.data.DataManager

class CustomHeaderWebViewClient(
    private val context: Context?,
    private val dataManager: DataManager
) : WebViewClient() {

    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        return try {
            // Any exception while building the response becomes null, and a null return lets the
            // WebView fetch the URL itself.
            BaseUtil.getWebResourceResponse(url, dataManager)
        } catch (ignored: Exception) {
            null
        }
    }

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        // Every navigation goes to an external ACTION_VIEW handler, and returning true stops the
        // WebView from loading it. With a null context, or no app for the URL, nothing opens.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        try {
            context?.startActivity(intent)
        } catch (ignored: ActivityNotFoundException) {
        }
        return true
    }

    override fun shouldInterceptRequest(view: WebView, webResourceRequest: WebResourceRequest): WebResourceResponse? {
        return try {
            BaseUtil.getWebResourceResponse(webResourceRequest.url.toString(), dataManager)
        } catch (ignored: Exception) {
            null
        }
    }

    /**
     * The platform calls this request-based version on API 24 and up. It does the same external
     * hand-off as the String version above.
     */
    @TargetApi(24)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(request.url.toString())
        try {
            context?.startActivity(intent)
        } catch (ignored: ActivityNotFoundException) {
        }
        return true
    }
}
