package com.garlero.riseliving.utils.downloadManager

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garlero.riseliving.utils.downloadManager.viewmodel.DownloadCompleteViewModel

/**
 * Hears DownloadManager.ACTION_DOWNLOAD_COMPLETE and posts to [viewModel] whether the download
 * succeeded.
 */
class DownloadBroadCastReceiver(private val viewModel: DownloadCompleteViewModel) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) return
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
        var success = false
        if (manager != null && id != -1L) {
            manager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val idx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    success = idx >= 0 && cursor.getInt(idx) == DownloadManager.STATUS_SUCCESSFUL
                }
            }
        }
        viewModel.getMutableDownLoadComplete()?.postValue(success)
    }
}
