/*
 * Handles failure of the instance id task by logging it and sending a user-facing message to the
 * listener, if one is set.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context
import com.google.android.gms.tasks.OnFailureListener
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper.Listener
import com.garlero.riseliving.utils.BaseUtil
import timber.log.Timber

internal class InstanceIdFailureListener(
        private val context: Context,
        private val listener: Listener?
        ) : OnFailureListener {

    override fun onFailure(e: Exception) {
        Timber.e("Instance id failed to get: ${e.message}")
        e.printStackTrace()
        // Without a connection the message asks the user to enable internet; otherwise it is the
        // generic error text.
        val message =
            if (!BaseUtil.checkConnection(context)) context.resources.getString(R.string.common_enable_internet) else
                context.resources.getString(R.string.common_error_message)
        listener?.onUserDataFailed(message)
    }
}
