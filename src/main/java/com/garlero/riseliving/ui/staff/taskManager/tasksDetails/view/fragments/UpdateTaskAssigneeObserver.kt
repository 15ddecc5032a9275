/*
 * Applies the result of the change-assignee request to the task detail screen. On Success with a
 * task, it swaps the accept button for the complete button and shows the assigned-by user's
 * display name. It then stores the task in both the shared view model and the fragment's
 * taskDetails, and reloads the toolbar avatar. Loading shows the progress bar, and Failure hides
 * it and toasts the message.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

class UpdateTaskAssigneeObserver(private val fragment: TaskDetailFragment) : (Result<TasksResponse>) -> Unit {
    override fun invoke(result: Result<TasksResponse>) {
        when (result) {
            is Result.Success -> {
                // The progress bar is hidden even when binding or taskResult is null, so a Success
                // without a task still ends the loading state.
                fragment.binding?.progress?.invisible()
                fragment.binding?.apply {
                    result.data.taskResult?.let { taskResult ->
                        btnAcceptTask.gone()
                        btnCompleteTask.visible()
                        // The label is filled from assignedByUser; if that user is null, the text
                        // is cleared.
                        tvAssignedTo.text = taskResult.assignedByUser?.userDisplayName
                        fragment.sharedTaskViewModel.setTaskItem(taskResult)

                        with(fragment) {
                            this.taskDetails = taskResult
                            // The avatar reload needs both the toolbar binding and a context; if
                            // either is missing, the earlier view and state updates still stand.
                            binding?.toolbar?.let {
                                context?.let { context ->

                                    val avatar = dataManager.getAvatar() ?: ""
                                    val avatarText = taskResult.assignedByUser?.symbolName
                                    ViewUtil.loadAvatarImage(
                                            avatar, avatarText, it.ivAvatar, context, it.progressBarAvatar
                                    )
                                }
                            }
                        }
                    }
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
