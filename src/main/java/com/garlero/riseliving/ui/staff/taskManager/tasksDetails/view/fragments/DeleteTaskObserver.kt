/*
 * Handles each state of the delete-task request. On Success it flags the fragment as deleted,
 * clears the shared task item, publishes the deleted task's id, shows the server message and
 * navigates back. Loading shows the progress bar, and Failure hides it and toasts the message.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.tasks.DeleteTaskStaffResponse

class DeleteTaskObserver(private val fragment: TaskDetailFragment) : (Result<DeleteTaskStaffResponse>) -> Unit {
    override fun invoke(result: Result<DeleteTaskStaffResponse>) {
        when (result) {
            is Result.Success -> {
                fragment.binding?.progress?.invisible()
                fragment.isTaskDeleted = true
                // The shared item is cleared before the id is posted, so updateTasksDetailEvent
                // listeners already see no selected task.
                fragment.sharedTaskViewModel.setTaskItem(null)
                fragment.sharedTaskViewModel.updateTasksDetailEvent.value = fragment.taskId
                fragment.displayError(result.data.message)
                // Going back happens last, after shared state is updated; with no activity
                // attached, no navigation happens.
                fragment.activity?.onBackPressed()
            }
            is Result.Loading -> fragment.showProgressBar()
            is Result.Failure -> {
                fragment.binding?.progress?.invisible()
                result.exception.message?.let { fragment.toast(it) }
            }
        }
    }
}
