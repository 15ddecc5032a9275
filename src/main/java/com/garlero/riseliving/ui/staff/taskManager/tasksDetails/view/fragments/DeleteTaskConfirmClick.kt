/*
 * Finishes deletion from the offline alert: it removes the task from the local Realm, shows a
 * message, navigates back and dismisses the dialog.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface
import com.garlero.riseliving.R

class DeleteTaskConfirmClick(
    val fragment: TaskDetailFragment
) : Function1<DialogInterface, Unit>{
    override fun invoke(di: DialogInterface) {
        fragment.taskDetailViewModel.deleteTaskFromDB(fragment.mRealm,fragment.taskId)
        fragment.displayError(
            fragment.resources.getString(R.string.workorder_task_delete_success)
        )
        // The activity is null once the fragment is detached, and then navigation is skipped.
        fragment.activity?.onBackPressed()
        di.dismiss()
    }
}
