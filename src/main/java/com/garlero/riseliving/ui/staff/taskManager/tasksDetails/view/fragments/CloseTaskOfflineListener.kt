/*
 * Decides how a close request proceeds. If the fragment's connection check returns true, it calls
 * closeTask. Otherwise it shows an offline alert whose OK button closes the task through
 * CloseTaskConfirmListener.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface
import com.garlero.riseliving.R
import org.jetbrains.anko.alert

class CloseTaskOfflineListener(private val fragment: TaskDetailFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        if (fragment.checkConnection(fragment.context)) { // Check Internet Connection
            fragment.closeTask()
        } else
            fragment.context?.let {
                // Anko's alert takes the message first and the title second.
                it.alert(
                        fragment.resources.getString(R.string.common_offline),
                        fragment.resources.getString(R.string.common_alert),
                        CloseTaskAlertBuilder(fragment)
                ).show()
            }
    }
}
