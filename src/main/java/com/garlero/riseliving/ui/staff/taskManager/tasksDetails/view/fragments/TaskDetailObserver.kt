/*
 * Routes the task-detail load result. Success passes the possibly null taskResult to
 * setDetailsData, Loading shows the progress bar, and Failure hides it and toasts the exception
 * message.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.TasksResponse

class TaskDetailObserver(private val fragment: TaskDetailFragment) : (Result<TasksResponse>) -> Unit {
    override fun invoke(result: Result<TasksResponse>) {
        when (result) {
            is Result.Success -> fragment.setDetailsData(result.data.taskResult)
            is Result.Loading -> fragment.showProgressBar()
            is Result.Failure -> {
                fragment.binding?.progress?.invisible()
                // A Failure whose exception has no message hides the progress bar without showing
                // a toast.
                result.exception.message?.let { fragment.toast(it) }
            }
        }
    }
}
