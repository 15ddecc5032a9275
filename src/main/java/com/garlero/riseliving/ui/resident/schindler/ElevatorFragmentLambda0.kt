/*
 * One Observer class serves four screens, picking a branch by classId, which is fixed at
 * construction: 0 fills the recent-elevator list of an ElevatorFragment, 1 handles adding a chat
 * member in ChatDetailActivity, 2 handles an authenticated door opening in ResidentHostActivity,
 * and any other value handles a task-completion Result in CompleteTaskFragment. Each branch casts
 * target and value without checks. The classId, the target's type and the emitted payload type
 * must therefore agree, or onChanged throws ClassCastException. The class keeps no state of its
 * own beyond these two constructor values, and every effect goes through the target's members.
 */
package com.garlero.riseliving.ui.resident.schindler

import androidx.lifecycle.Observer
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.models.resident.schindler.RecentElevatorResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivity
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.staff.taskManager.completeTask.view.CompleteTaskFragment
import com.garlero.riseliving.visible

/**
 * Shared observer for several screens; [classId] selects which handler runs against [target].
 */
class ElevatorFragmentLambda0(val target: Any?, val classId: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> {
                val fragment = target as ElevatorFragment
                val response = value as RecentElevatorResponse
                // Only a successful response with non-empty data touches the list and views; null
                // or empty data leaves the previous rows and visibility as they were.
                if (response.errorMessage.isNullOrEmpty()) {
                    if (!response.data.isNullOrEmpty()) {
                        // Clearing before refilling keeps repeated emissions from stacking
                        // duplicate rows; the adapter then receives the fragment's own list.
                        fragment.recentElevatorList.clear()
                        response.data?.let { fragment.recentElevatorList.addAll(it) }
                        fragment.recentElevatorAdapter.addItems(fragment.recentElevatorList)
                        fragment.fragmentCallElevatorBinding?.rvRecentElevatorView?.visible()
                        fragment.fragmentCallElevatorBinding?.tvRecent?.visible()
                    }
                } else {
                    response.errorMessage?.let { fragment.displayError(it) }
                }
            }
            1 -> {
                val activity = target as ChatDetailActivity
                val response = value as AddGroupChatMemberResponse
                activity.progressAlertDialog?.dismiss()
                if (response.errorMessage.isNullOrEmpty()) {
                    // The chat-update event is posted and the details flag set even when no member
                    // object comes back.
                    EventBus.passEvent(Event().updateSingleChatEvent(activity.chatId, 2))
                    activity.isGroupDetailsUpdate = true
                    val addedMember = response.addedMember
                    // The success message appears only alongside a returned member, so a success
                    // with a null addedMember shows no snackbar.
                    if (addedMember != null) {
                        activity.addParticipantUser(addedMember)
                        activity.displayErrorSnackBar(response.message)
                    }
                } else {
                    activity.displayErrorSnackBar(response.errorMessage)
                }
            }
            2 -> {
                val activity: BaseActivity = target as ResidentHostActivity
                val response = value as OpenAuthenticatedDoorResponse
                // Progress is hidden before the outcome is inspected, so it closes for both
                // success and error.
                activity.hideProgress()
                if (!response.errorMessage.isNullOrEmpty()) {
                    activity.displayErrorSnackBar(response.errorMessage)
                }
                // Analytics runs on every emission, logging success as "errorMessage is null or
                // empty".
                activity.analyticsNames.nfcDoorAccessEventLog(
                    response.errorMessage.isNullOrEmpty(),
                    activity.dataManager
                )
            }
            else -> {
                // This branch covers every classId other than 0, 1 and 2, and value is expected to
                // be a Result.
                val fragment = target as CompleteTaskFragment
                // Progress is hidden first; a Loading emission then shows it again.
                fragment.hideProgress()
                when (value) {
                    is Result.Success<*> -> {
                        val tasksResponse = value.data as TasksResponse
                        val taskResult = tasksResponse.taskResult
                        // A Success with a null taskResult only hides progress and stays on this
                        // screen.
                        if (taskResult != null) {
                            // The shared view model is updated and the detail event receives the
                            // task id before the message is shown and the screen is popped, so the
                            // previous screen can read the new task.
                            fragment.shareTaskViewModel.setTaskItem(taskResult)
                            fragment.shareTaskViewModel.updateTasksDetailEvent.value = taskResult.id
                            fragment.displayError(tasksResponse.msg)
                            fragment.activity?.onBackPressed()
                        }
                    }
                    is Result.Loading -> fragment.showProgress()
                    is Result.Failure -> fragment.displayError(value.exception.message)
                }
            }
        }
    }
}
