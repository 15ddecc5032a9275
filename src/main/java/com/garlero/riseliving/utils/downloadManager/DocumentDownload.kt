package com.garlero.riseliving.utils.downloadManager

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.LocaleHelper
import java.io.File

/**
 * Downloads a document with the system DownloadManager into the app's external cache folder as
 * [fileName] (where the PDF screen looks for it), sending the user's credentials.
 */
class DocumentDownload {

    /** Starts the download and returns its DownloadManager id (0 when there is no DownloadManager or external cache folder). */
    fun downloadFile(context: Context, url: String, fileName: String, dataManager: DataManager? = null): Long {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return 0
        val folder = context.externalCacheDir ?: return 0
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setDestinationUri(Uri.fromFile(File(folder, fileName)))
        dataManager?.getAuthToken()?.let { request.addRequestHeader("Authorization", "Bearer $it") }
        request.addRequestHeader("Accept-Language", LocaleHelper.getRequestHeaderLocale(dataManager))
        return manager.enqueue(request)
    }
}
