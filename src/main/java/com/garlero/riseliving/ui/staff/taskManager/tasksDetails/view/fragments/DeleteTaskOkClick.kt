/*
 * Handles OK on the delete-task alert by checking connectivity: online it calls the fragment's
 * deleteTask, and offline it shows an alert whose OK removes the task locally.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface
import com.garlero.riseliving.R
import org.jetbrains.anko.alert

class DeleteTaskOkClick(
    val fragment: TaskDetailFragment
) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        if (fragment.checkConnection(fragment.context)) {
            fragment.deleteTask()
        } else {
            // Without a context no alert can be built, so nothing happens.
            fragment.context?.let {
                val alert = it.alert(
                    message = fragment.resources.getString(R.string.common_offline),
                    title = fragment.resources.getString(R.string.common_alert),
                    init = DeleteTaskOfflineAlertBuilder(fragment))
                alert.show()
            }
        }
    }
}
