/*
 * Handles LiveData values for four screens, picked by classId. Id 0 applies an exit-chat result to
 * the chat list, and 1 passes a string to the assignments cache check. Id 2 reports a door unlock
 * result and logs the access, and any other id applies notification counts. Each branch casts the
 * value to the type it expects, so a mismatched id, fragment or LiveData fails with a
 * ClassCastException.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.models.staff.notification.NotificationCountResponse
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.blubox.exception.BluboxApiException
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.resident.automation.blubox.view.BluboxDoorListFragment
import com.garlero.riseliving.ui.staff.features.views.FeaturesFragment
import com.garlero.riseliving.ui.staff.features.views.FeaturesFragmentExternalSyntheticLambda1
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import timber.log.Timber

/**
 * Shared observer for several fragments; [classId] selects which fragment's handler runs.
 */
class ChatFragmentExternalSyntheticLambda1(
    private val fragment: BaseFragmentWithScrollRecyclerView,
    private val classId: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> {
                val chatFragment = fragment as ChatFragment
                val chatResponse = value as ExitChatResponse

                chatFragment.fragmentPeopleBinding?.progressBar?.invisible()

                val errorMessage = chatResponse.errorMessage
                // A null or empty errorMessage counts as success; any other text falls through to
                // showing the response message.
                if (errorMessage.isNullOrEmpty()) {
                    // delete chat
                    val selectedIndex = chatFragment.chatList.indexOfFirst { it.id == chatResponse.chatId }
                    // If the chat is no longer in the list, nothing changes, and the early return
                    // still skips the error message.
                    if (selectedIndex >= 0) {
                        chatFragment.chatList.removeAt(selectedIndex)
                        chatFragment.recyclerViewAdapter?.notifyItemRemoved(selectedIndex)
                        chatFragment.selectedPosition = -1
                        // The new list size goes to setNoResult; for example, removing the only
                        // chat passes 0.
                        chatFragment.setNoResult(chatFragment.chatList.size)
                    }
                    return
                }
                chatFragment.displayError(chatResponse.message)
            }
            1 -> {
                val assignmentsListFragment = fragment as AssignmentsListFragment
                assignmentsListFragment.checkCacheUpdatedAssignment(value as String, true)
            }
            2 -> {
                val bluboxDoorListFragment = fragment as BluboxDoorListFragment
                val it = value
                // On success, the access-granted message is shown and a successful access is
                // logged with the device information in data, which may be null.
                if (it is Result.Success<*>) {
                    Timber.d("BluboxDoorListFragment-observeDeviceUnlockResponse-UnlockDoorSuccess: Success")
                    bluboxDoorListFragment.displayMessage(
                        bluboxDoorListFragment.context?.resources?.getString(R.string.blubox_access_granted)
                    )
                    bluboxDoorListFragment.saveAccessLog(true, it.data as BluBoxDeviceInformation?)
                } else if (it is Result.Failure) {
                    // While the fragment has no context, a failure is neither shown nor logged.
                    val context = bluboxDoorListFragment.context
                    if (context != null) {
                        // Exceptions other than BluboxApiException become null here, so they show
                        // their own message and log no device information.
                        val error = it.exception as? BluboxApiException
                        Timber.d("BluboxDoorListFragment-observeDeviceUnlockResponse-UnlockDoorError: ${error?.bluBoxError?.type}")
                        if (error != null) {
                            val loginFailedErrorList = BluboxHelper.getInstance(context).loginFailedErrorList
                            // Error types in the helper's login-failed list switch the helper
                            // state to LOGIN_FAILED instead of showing the message.
                            if (error.bluBoxError?.type in loginFailedErrorList) {
                                BluboxHelper.getInstance(context).updateState("LOGIN_FAILED")
                            } else {
                                bluboxDoorListFragment.displayError(it.exception.message)
                            }
                        } else {
                            bluboxDoorListFragment.displayError(it.exception.message)
                        }
                        // The failed access is logged whether the message was shown or the state
                        // was changed.
                        bluboxDoorListFragment.saveAccessLog(false, error?.deviceInformation)
                    }
                }
            }
            else -> {
                val featuresFragment = fragment as FeaturesFragment
                val notificationCountResponse = value as NotificationCountResponse

                val errorMessage = notificationCountResponse.errorMessage
                // Only a response without an error message is applied; otherwise this branch does
                // nothing.
                if (errorMessage.isNullOrEmpty()) {
                    // Merges the counts into the feature list and observes the result with the
                    // view lifecycle owner, so observation ends with the view.
                    featuresFragment.featureViewModel
                        ?.getFeatureListWithNotificationCount(
                            featuresFragment.featureServiceCategoryList, notificationCountResponse
                        )
                        ?.observe(
                            featuresFragment.viewLifecycleOwner,
                            FeaturesFragmentExternalSyntheticLambda1(featuresFragment, 0)
                        )
                    // The response is also published to the shared count LiveData, and myTaskCount
                    // goes to the host activity only if it is a StaffHostActivity.
                    featuresFragment.notificationCountViewModel?.mutableTaskCountLiveData?.value =
                        notificationCountResponse
                    val updatedCount = notificationCountResponse.myTaskCount
                    (featuresFragment.activity as? StaffHostActivity)?.updateMyTaskCount(updatedCount)
                }
            }
        }
    }
}
