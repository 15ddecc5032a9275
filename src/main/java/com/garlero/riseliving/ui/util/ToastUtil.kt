package com.garlero.riseliving.ui.util

import android.content.Context
import android.widget.Toast

/** Toast messages. */
object ToastUtil {

    /** Shows the error [message] in a long toast. */
    @JvmStatic
    fun showError(context: Context?, message: String?) {
        if (context == null || message.isNullOrEmpty()) return
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
