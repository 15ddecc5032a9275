/*
 * Handles OK on the accept-task alert. Nothing happens unless the fragment's connection check
 * returns true; when it does, the fragment starts observing the assignee-update response and then
 * asks the view model to change the task's assignee.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.content.DialogInterface

class AcceptTaskPositiveListener(private val fragment: TaskDetailFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        if (fragment.checkConnection(fragment.context)) {
            // Observation starts before the request is made, so the response to changeTaskAssignee
            // already has a listener in place.
            fragment.observeUpdateTaskAssigneeResponse()
            fragment.taskDetailViewModel.changeTaskAssignee(fragment.taskId)
        }
    }
}
