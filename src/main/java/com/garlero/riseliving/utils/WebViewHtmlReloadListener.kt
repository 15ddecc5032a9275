/*
 * Waits for an asset reload and, only if it succeeded, renders the held HTML into the held WebView
 * through BaseUtil.setWebViewHtmlContent at the given scale. A failed reload does nothing and
 * leaves the WebView as it was.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.webkit.WebView

import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.ui.util.data.DataManager

class WebViewHtmlReloadListener(
    private val context: Context,
    private val htmlContent: String,
    private val webView: WebView,
    private val dataManager: DataManager,
    private val scale: Float
) :  OnAssetsReloadListener {
    override fun onSuccessListener(success: Boolean) {
        if (success) {
            BaseUtil.setWebViewHtmlContent(context, htmlContent, webView, dataManager, scale)
        }
    }
}
