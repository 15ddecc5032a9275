/*
 * Dialog button handler that dismisses the dialog and then opens the given store URL with an
 * ACTION_VIEW intent.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

class PlayStoreClickListener(private val playStoreUrl: String, private val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // If no activity can open the URL, the exception is printed and the click does nothing
        // more.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
