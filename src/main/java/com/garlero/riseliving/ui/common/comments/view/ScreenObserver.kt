/*
 * Reacts to four unrelated results, chosen by classId: a comment reload trigger, an
 * additional-package count, an assignment detail Result and an invitation code answer. Target and
 * response are cast to each branch's types, so they must match the classId. The assignment branch
 * adds a CommentsFragment the first time details arrive. The invitation branch removes the
 * helper's stored observer once it has handled an answer.
 */
package com.garlero.riseliving.ui.common.comments.view

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.assignments.AssignmentDetailResponse
import com.garlero.riseliving.models.resident.vinCard.VingCardInvitationCodeResponse
import com.garlero.riseliving.models.staff.packages.AdditionalPackageResponse
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import timber.log.Timber

// Observer shared by several screens; classId selects the screen it serves.
class ScreenObserver(private val target: Any, private val classId: Int) : Observer<Any?> {

    override fun onChanged(response: Any?) {

        when (classId) {
            0 -> {
                target as CommentsFragment
                // The value is ignored. Paging goes back to page 1, that page is fetched, and the
                // fragment's onCommentListReceived handles the result.
                target.setNumberOfPages(1)
                target.getListData(target.numberOfPages)
            }
            1 -> {
                target as PackageDetailFragment
                val packageResponse = response as AdditionalPackageResponse
                if (packageResponse.errorMessage.isNullOrEmpty()) {
                    // An error message or a null listCount leaves the screen unchanged. A
                    // listCount that toInt cannot parse is caught and logged.
                    packageResponse.listCount?.let { listCount ->
                        try {
                            target.setAdditionalPackageList(listCount.toInt(), packageResponse.results)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e("PackageDetailFragment - additionalPackageObserver - errMessage: ${e.message}")
                        }
                    }
                }
            }
            2 -> {
                target as AssignmentsDetailsFragment
                val result = response as Result<*>
                // Loading shows the progress bar. Failure toasts any message and hides the bar.
                // Success fills in the details, then hides the bar.
                if (result == Result.Loading) {
                    target.assignmentsDetailsBinding.progressBar.visible()
                } else if (result is Result.Failure) {
                    result.exception.message?.let { target.toast(it) }
                    target.assignmentsDetailsBinding.progressBar.gone()
                } else if (result is Result.Success) {
                    target.setDetails(result.data as AssignmentDetailResponse)
                    // The comments fragment is added only the first time, with the assignment id
                    // as its content id.
                    if (target.assignmentCommentsFragment == null) {
                        val commentsFragment = CommentsFragment.newInstance(target.assignmentId, "5a1bd5b322af8403cf6e9250", true, false)
                        target.assignmentCommentsFragment = commentsFragment
                        target.childFragmentManager.beginTransaction()
                            .replace(R.id.fcViewComment, commentsFragment).commit()
                    }
                    target.assignmentsDetailsBinding.tvCommentsLikes.visible()
                    target.assignmentsDetailsBinding.progressBar.gone()
                }
            }

            else -> {
                target as VingCardHelper
                val invitationResponse = response as VingCardInvitationCodeResponse
                if (!invitationResponse.invitationCode.isNullOrEmpty()) {
                    invitationResponse.invitationCode?.let { invitationCode ->
                        target.vingcardState = "INVITATION_CODE_SETUP"
                        target.dataManager?.setVingCardInvitationCode(invitationCode)
                        target.vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_INVITATION_CODE_SETUP_SUCCESS")
                        target.setupInvitationCode(invitationCode)
                    }
                } else {
                    invitationResponse.err?.let { err ->
                        target.activityInstance?.showSnackBarMessage(err)
                    }
                    // Otherwise any error text is shown in a snackbar, the state returns to
                    // "IDEAL" and failure is posted.
                    target.vingcardState = "IDEAL"
                    target.vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_INVITATION_CODE_SETUP_ERROR")
                }
                // Runs after either outcome. The observer kept in
                // vingCardInvitationCodeDataObserver is removed from mutableInvitationCodeData, so
                // later answers go unhandled until it is observed again.
                target.mutableInvitationCodeData.removeObserver(target.vingCardInvitationCodeDataObserver)
            }
        }
    }
}
