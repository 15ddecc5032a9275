/*
 * Sets up the delete-task alert's buttons: OK passes the fragment to DeleteTaskOkClick, and Cancel
 * uses the empty DeleteTaskCancelClick.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

class DeleteTaskAlertBuilder(
    val fragment: TaskDetailFragment
) : Function1<AlertBuilder<*>, Unit> {
    override fun invoke(builder: AlertBuilder<*>) {
        // OK does not delete directly; DeleteTaskOkClick first checks connectivity.
        builder.positiveButton(
            R.string.common_ok,
            DeleteTaskOkClick(fragment)
        )
        builder.negativeButton(
            R.string.common_cancel,
            DeleteTaskCancelClick
        )
    }
}
