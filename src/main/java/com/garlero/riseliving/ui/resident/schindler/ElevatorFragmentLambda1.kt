/*
 * A second dispatching Observer: classId 0 applies a floor list to an ElevatorFragment, 1 handles
 * leaving a chat in ChatDetailActivity, and any other value stores payment sources through
 * ResidentHostActivity. As in the companion class, target and value are cast without checks, so
 * the classId and both types must agree or a ClassCastException follows. The floor branch resets
 * the fragment's floor lists, then chooses among three outcomes: a list of floors (with an
 * optional timeout timer), no floors (with an optional bottom sheet), or an error text.
 */
package com.garlero.riseliving.ui.resident.schindler

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.models.resident.payments.GetPaymentSourcesResponse
import com.garlero.riseliving.models.resident.schindler.FloorResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivity
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.visible

/**
 * Shared observer for several screens; [classId] selects which handler runs against [target].
 */
class ElevatorFragmentLambda1(val target: Any?, val classId: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> {
                val fragment = target as ElevatorFragment
                val response = value as FloorResponse
                fragment.hideProgress()
                // Both floor lists are emptied before the response is checked, so an error or
                // empty result leaves them empty.
                fragment.onGoingFloorIdList.clear()
                fragment.onGoingFloorNameList.clear()
                if (response.errorMessage.isNullOrEmpty()) {
                    if (!response.floorList.isNullOrEmpty()) {
                        val title = fragment.context?.resources?.getString(R.string.elevator_select_going_to_floor)
                        fragment.updateOnGoingToFloorResponse(title, response)
                        // Position 1 and the picker value 1 are set together, after
                        // updateOnGoingToFloorResponse has applied the new list.
                        fragment.onGoingFloorPosition = 1
                        fragment.fragmentCallElevatorBinding?.mvpGoingTo?.value = 1
                        fragment.fragmentCallElevatorBinding?.tvCallElevator?.visible()
                        // The timer path runs only when physical presence is enabled and the
                        // access came from an NFC tap; otherwise no timer starts.
                        if (fragment.dbHelper.isSchindlerPhyicalPresence() && fragment.isNfcTap()) {
                            fragment.fragmentCallElevatorBinding?.pbTimer?.visible()
                            // Start a fresh timeout only when the timer is not already running
                            if (fragment.fragmentCallElevatorBinding?.pbTimer?.startTimer(fragment.timerViewModel) != true) {
                                fragment.startTimeOutTimer()
                            }
                        }
                    } else if (fragment.isNfcTap()) {
                        // With no floors the position goes back to 0 in both remaining cases, and
                        // the response message is passed in place of a title; only an NFC tap also
                        // opens the no-floor bottom sheet.
                        fragment.onGoingFloorPosition = 0
                        fragment.updateOnGoingToFloorResponse(response.msg, null)
                        fragment.noFloorAlertBottomSheet.show(fragment.childFragmentManager, "noFloorAlertBottomSheet")
                    } else {
                        fragment.onGoingFloorPosition = 0
                        fragment.updateOnGoingToFloorResponse(response.msg, null)
                    }
                } else {
                    val errorMessage = response.errorMessage
                    // On error the floor picker is hidden and the "going to" label plus the
                    // empty-floor text are shown instead.
                    fragment.fragmentCallElevatorBinding?.mvpGoingTo?.gone()
                    fragment.fragmentCallElevatorBinding?.tvGoingTo?.visible()
                    fragment.fragmentCallElevatorBinding?.tvEmptyOngoingFloor?.text =
                        if (errorMessage.isNullOrEmpty()) {
                            fragment.context?.resources?.getString(R.string.elevator_access_no_floor_found)
                        } else {
                            errorMessage
                        }
                    fragment.fragmentCallElevatorBinding?.tvEmptyOngoingFloor?.visible()
                }
            }
            1 -> {
                val activity = target as ChatDetailActivity
                val response = value as ExitChatResponse
                activity.progressAlertDialog?.dismiss()
                if (response.errorMessage.isNullOrEmpty()) {
                    EventBus.passEvent(Event().updateSingleChatEvent(activity.chatId, 2))
                    // -1 is Activity.RESULT_OK, so the calling screen receives a success result
                    // before this activity finishes.
                    activity.setResult(-1)
                    activity.finish()
                } else {
                    // On failure the activity stays open and only shows the error.
                    activity.displayErrorSnackBar(response.errorMessage)
                }
            }
            else -> {
                val activity: BaseActivity = target as ResidentHostActivity
                val response = value as GetPaymentSourcesResponse
                // An error response is ignored without any message, and each payment source is
                // saved only when its own value is present, so one missing source leaves its
                // stored value unchanged.
                if (response.errorMessage.isNullOrEmpty()) {
                    response.data?.achPaymentSource?.let {
                        activity.dataManager.setAchPaymentSource(it.toInt())
                    }
                    response.data?.cardPaymentSource?.let {
                        activity.dataManager.setCardPaymentSource(it.toInt())
                    }
                }
            }
        }
    }
}
