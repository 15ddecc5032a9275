/*
 * Reacts to each state of the close-task request. Loading shows the progress bar, and Failure
 * hides it and toasts the exception message. Success publishes the closed task through the shared
 * task view model and redraws the screen for its new status.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.TasksResponse

class CloseTaskObserver(private val fragment: TaskDetailFragment) : (Result<TasksResponse>) -> Unit {
    override fun invoke(result: Result<TasksResponse>) {
        when (result) {
            is Result.Success -> {
                // A Success whose taskResult is null changes nothing, so the progress bar stays as
                // Loading left it.
                result.data.taskResult?.let { taskResult ->
                    fragment.binding?.progress?.invisible()
                    fragment.sharedTaskViewModel.setTaskItem(taskResult)
                    // The shared task item is replaced first; then taskItemCloseEvent listeners
                    // get the new status and updateTasksDetailEvent listeners get the task id.
                    fragment.sharedTaskViewModel.taskItemCloseEvent.value = taskResult.taskStatus
                    fragment.sharedTaskViewModel.updateTasksDetailEvent.value = taskResult.id

                    // Task type 2 also marks the shared work order as updated
                    if (taskResult.taskType == 2)
                        fragment.sharedWorkOrderViewModel.isUpdated = true

                    fragment.hideViewsVisiblity()
                    fragment.displayError(result.data.msg)
                    fragment.setDataAsPerTaskStatus(taskResult)
                    // The close button is hidden after setDataAsPerTaskStatus runs, so whatever
                    // that method sets for it is overridden.
                    fragment.binding?.btnTaskClose?.gone()
                }
            }
            is Result.Loading -> fragment.showProgressBar()
            is Result.Failure -> {
                fragment.binding?.progress?.invisible()
                result.exception.message?.let { fragment.toast(it) }
            }
        }
    }
}
