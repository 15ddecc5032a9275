/*
 * Waits for an asset reload, then on success loads the held URL into the WebView through
 * BaseUtil.loadWebView, passing the progress bar along. On failure no load is started and the
 * progress bar, if there is one, is hidden.
 */
package com.garlero.riseliving.utils

import android.webkit.WebView
import android.widget.ProgressBar

import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.ui.util.data.DataManager

class WebViewReloadListener(
    private val url: String,
    private val dataManager: DataManager,
    private val webView: WebView,
    private val progressBar: ProgressBar?
): OnAssetsReloadListener {

    override fun onSuccessListener(success: Boolean) {
        if (success) {
            BaseUtil.loadWebView(
                url = url, dataManager = dataManager, webView = webView, progressBar = progressBar
            )
        } else {
            progressBar?.gone()
        }
    }
}
