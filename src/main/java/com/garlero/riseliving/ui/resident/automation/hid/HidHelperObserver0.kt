/*
 * Handles results for three screens through one LiveData observer, with classId choosing both the
 * target and the payload type. Id 0 treats the target as a HidHelper receiving an invitation-code
 * response, id 1 as a ResidentHomeFragment receiving a home news list, and any other id as a
 * ParticipantActivity receiving an add-group-member response. Both target and t are cast without
 * checks, so a mismatched classId, target or LiveData type throws ClassCastException.
 */
package com.garlero.riseliving.ui.resident.automation.hid

import androidx.lifecycle.Observer
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsListResponse
import com.garlero.riseliving.ui.resident.home.view.ResidentHomeFragment
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantActivity
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantActivityAddGroupMemberObserver
import com.garlero.riseliving.utils.views.SnackbarUtil

class HidHelperObserver0(private val target: Any, private val classId: Int) :
    Observer<Any> {
    override fun onChanged(t: Any) {
        when (classId) {
            0 -> (target as HidHelper).run {
                val invitationCode = t as HidInvitationCodeResponse
                val currentInvitationCode = invitationCode.invitationCode

                // A null or empty code counts as failure, and the server's err text is shown only
                // when it is present.
                if (currentInvitationCode.isNullOrEmpty()) {
                    invitationCode.err?.let { errMsg ->
                        activityInstance?.showSnackBarMessage(errMsg)
                    }

                    // On failure the state returns to IDEAL and the view model receives the
                    // setup-error event.
                    hidState = "IDEAL"
                    hidViewModel?.observeOnHidState()?.postValue("HID_INVITATION_CODE_SETUP_ERROR")
                } else {
                    invitationCode.invitationCode?.let { invcode ->
                        hidState = "INVITATION_CODE_SETUP"
                        dataManager?.setHIDInvitationCode(invcode)
                        hidViewModel?.observeOnHidState()
                            ?.postValue("HID_INVITATION_CODE_SETUP_SUCCESS")

                        // The code is stored and the success event is posted before
                        // setupInvitationCode starts the next step.
                        setupInvitationCode(invcode)
                    }
                }
                // Runs after either outcome, detaching hidInvitationCodeDataObserver from the
                // invitation-code LiveData.
                mutableInvitationCodeData.removeObserver(hidInvitationCodeDataObserver)
            }
            1 -> (target as ResidentHomeFragment).run {
                    val homeNewsListResponse = t as HomeNewsListResponse
                    // The flag is set even when the response carries an error; the social-feed
                    // branch in HidHelperObserver1 reads it to decide whether to run
                    // checkForSocialFeedAndWeather.
                    isResponseFetched = true
                    fragmentResidentHomeBinding?.feedPlaceHolder?.gone()
                    onContentLoadEnd()
                    // On error the existing list is kept. On success it is cleared and refilled,
                    // and a null result leaves it empty.
                    if (homeNewsListResponse.errorMessage.isNullOrEmpty()) {
                        homeFeedItemList.clear()
                        homeNewsListResponse.result?.let { homeFeedItemList.addAll(it) }
                        checkForSocialFeedAndWeather()
                    }
                }
            else -> {
                val newGroupListResponse = t as AddGroupChatMemberResponse
                with(target as ParticipantActivity) {
                    // Progress is hidden for success and error alike.
                    hideProgress()
                    val message = newGroupListResponse.message
                    if (newGroupListResponse.errorMessage.isNullOrEmpty()) {
                        // A successful response without a message shows no snackbar.
                        if (message != null) {
                            SnackbarUtil.displaySnackbarShortWithListener(
                                applicationContext,
                                activityNeighborsBinding.vpPager,
                                message, ParticipantActivityAddGroupMemberObserver(
                                    newGroupListResponse,
                                    this
                                )
                            )
                        }
                    } else displayErrorSnackBar(newGroupListResponse.errorMessage)
                }

            }
        }
    }
}
