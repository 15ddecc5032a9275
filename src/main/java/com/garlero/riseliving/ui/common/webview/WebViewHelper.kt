package com.garlero.riseliving.ui.common.webview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.app.Activity
import timber.log.Timber

/**
 * Opens a web address: in the app's WebActivity (with the page title in its toolbar when given),
 * or with the device's browser when openExternally is set (e.g. an OAuth page that redirects back
 * to the app). An empty address opens nothing.
 */
object WebViewHelper {

    fun openWebUrl(context: Context?, url: String?, title: String? = null, openExternally: Boolean = false) {
        if (context == null || url.isNullOrBlank()) return
        val fullUrl = if (url.startsWith("http://", true) || url.startsWith("https://", true)) url else "https://$url"
        val intent = if (openExternally) {
            Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl))
        } else {
            Intent(context, WebActivity::class.java).apply {
                putExtra("url", fullUrl)
                if (!title.isNullOrEmpty()) {
                    putExtra(PAGE_TITLE, title)
                    putExtra("SHOW_TOOL_BAR_TITLE", true)
                }
            }
        }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.d("WebViewHelper - openWebUrl - no activity for $fullUrl: ${e.message}")
        }
    }
}
