/*
 * Handles emissions for six kinds of owner through one observer class, where classId picks both
 * the cast of target and the handling. Id 0 republishes a database value as a loading Resource on
 * a NetworkBoundResource, and id 1 merges a page of comments into CommentsFragment. Id 2 finishes
 * a package location change, id 3 reacts to the Auth0 signup check, and id 4 forwards to
 * OpenPathHelper. Any other id treats the value as a VingCard revoke reply. Each branch casts both
 * target and the emitted value, so the id must match both the owner and the type of the observed
 * LiveData.
 */
package app.observers

import androidx.lifecycle.Observer
import com.sollarix.core.livedata.api.Resource
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.models.resident.vinCard.VingCardInvitationCodeResponse
import com.garlero.riseliving.ui.common.comments.model.CommentData
import com.garlero.riseliving.ui.common.comments.model.CommentListResponse
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.comments.view.CommentsFragmentLambda1
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.common.signupStepTwo.view.SignUpStepTwoFragment
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathHelper
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

// Shared observer; classId selects which owner and which handling applies.
class NetworkBoundResourceLambda2(
    private val target: Any?,
    private val classId: Int
) : Observer<Any> {
    override fun onChanged(it: Any?) {
        when (classId) {
            // Used for dbSource while a fetch is in flight, so the stored value is published
            // wrapped as loading before the network result arrives.
            0 -> {
                (target as NetworkBoundResource).setValue(Resource.loading(it))
            }
            1 -> {
                val iThis = target as CommentsFragment
                val commentsResponse = it as CommentListResponse
                iThis.apply {
                    // A trailing CommentData with showLoading set is treated as a progress row and
                    // dropped, with an adapter refresh, before the new page is added. A last row
                    // that is not CommentData is left alone because of the safe cast.
                    if (commentList.isNotEmpty()) {
                        (commentList[commentList.size - 1] as? CommentData)?.apply {
                            if (showLoading) {
                                commentList.removeAt(commentList.size - 1)
                                recyclerViewAdapter?.notifyDataSetChanged()
                            }
                        }
                    }

                    // Runs on both the success and the error path.
                    onContentLoadEnd()
                    val receivedList = commentsResponse.commentsList
                    // Success needs both a null or empty errorMessage and a non-null list.
                    // Otherwise displayError gets errorMessage, which is null when only the list
                    // is missing.
                    if (commentsResponse.errorMessage.isNullOrEmpty() &&
                        receivedList != null
                    ) {
                        // Only comments with a messageKey get commentMessage rebuilt. Inside this
                        // apply, this is the key string, while it still refers to the comment.
                        receivedList.forEach {
                            it.messageKey?.apply {
                                val messageDynamicChars = it.messageDynamicChars
                                // Runs before formatting and receives the same list object that
                                // the format arguments are read from afterwards.
                                Utils.fetchUpdatedDynamicChars(
                                    messageDynamicChars,
                                    it.messageDynamicTranslationList,
                                )

                                // The key is lowercased under the current app locale before
                                // matching, so a key sent as PACKAGE_PICKED_UP selects
                                // package_picked_up. Each key reads a fixed number of dynamic
                                // chars: one for both room updates, three for picked-by-resident,
                                // create-log and not-picked-up, and four for location update,
                                // picked-by-staff and picked-up.
                                when (lowercase(LocaleHelper.getLocale())) {
                                    "package_room_update_comment" -> {
                                        // With no context attached, the safe-call chain yields
                                        // null, so commentMessage becomes null.
                                        it.commentMessage = context?.resources?.getString(
                                            R.string.package_room_update_comment,
                                            messageDynamicChars?.get(0),
                                        )
                                    }
                                    "package_picked_by_resident" -> {
                                        it.commentMessage = context?.resources?.getString(
                                            R.string.package_picked_by_resident,
                                            messageDynamicChars?.get(0),
                                            messageDynamicChars?.get(1),
                                            messageDynamicChars?.get(2),
                                        )
                                    }
                                    "package_location_update_message" -> {
                                        it.commentMessage = context?.resources?.getString(
                                            R.string.package_location_update_message,
                                            messageDynamicChars?.get(0),
                                            messageDynamicChars?.get(1),
                                            messageDynamicChars?.get(2),
                                            messageDynamicChars?.get(3),
                                        )
                                    }
                                    "package_room_update_message" -> {
                                        it.commentMessage = context?.resources?.getString(
                                            R.string.package_room_update_message,
                                            messageDynamicChars?.get(0),
                                        )
                                    }
                                    "package_create_log_message" -> {
                                        it.commentMessage = context?.resources?.getString(
                                            R.string.package_create_log_message,
                                            messageDynamicChars?.get(0),
                                            messageDynamicChars?.get(1),
                                            messageDynamicChars?.get(2),
                                        )
                                    }
                                    "package_picked_by_staff" -> {
                                        it.commentMessage = context?.resources?.getString(
                                            R.string.package_picked_by_staff,
                                            messageDynamicChars?.get(0),
                                            messageDynamicChars?.get(1),
                                            messageDynamicChars?.get(2),
                                            messageDynamicChars?.get(3),
                                        )
                                    }
                                    "package_picked_up" -> {
                                        it.commentMessage = context?.resources?.getString(
                                            R.string.package_picked_up,
                                            messageDynamicChars?.get(0),
                                            messageDynamicChars?.get(1),
                                            messageDynamicChars?.get(2),
                                            messageDynamicChars?.get(3),
                                        )
                                    }
                                    "package_not_picked_up" -> {
                                        it.commentMessage = context?.resources?.getString(
                                            R.string.package_not_picked_up,
                                            messageDynamicChars?.get(0),
                                            messageDynamicChars?.get(1),
                                            messageDynamicChars?.get(2),
                                        )
                                    }
                                    else -> {
                                        // An unrecognised key clears commentMessage instead of
                                        // keeping whatever text the comment arrived with.
                                        it.commentMessage = null
                                    }
                                }
                            }
                        }

                        // Pages are assumed to hold 10 items. A reply of 7 comments, or of none,
                        // marks lastPage, while exactly 10 leaves paging open.
                        if (receivedList.isEmpty() || receivedList.size < 10) {
                            lastPage = true
                        }

                        // numberOfPages still at 1 means this is the first page, so existing rows
                        // are replaced. The counter is bumped right after, so page 2 onward are
                        // appended.
                        if (numberOfPages == 1) {
                            commentList.clear()
                        }

                        numberOfPages++
                        commentList.addAll(receivedList)
                        // The posted count covers the whole accumulated list: for example 10 after
                        // a first full page and 17 after a second page of 7.
                        commentSharedViewModel?.mutableCommentCount?.postValue(commentList.size)
                        recyclerViewAdapter?.notifyDataSetChanged()
                    } else {
                        displayError(commentsResponse.errorMessage)
                    }
                }
            }
            2 -> {
                val mPackageDetailFragment = target as PackageDetailFragment
                val success = it as String
                // isPackageLocationChanged is set and the progress bar hidden whatever the reply.
                // A non-empty string counts as success: it becomes the dialog message, and true is
                // posted to mutableReloadCommentList.
                mPackageDetailFragment.apply {
                    isPackageLocationChanged = true
                    fragmentPackageDetailBinding.progressBar.gone()
                    if (success.isNotEmpty()) {
                        commentSharedViewModel?.mutableReloadCommentList?.postValue(true)
                        showDialogAlert(success, "")
                    } else {
                        handleError()
                    }
                }
            }
            3 -> {
                (target as SignUpStepTwoFragment).apply fragment@{
                    // Progress is hidden on every emission, including Loading, which then shows it
                    // again with the please-wait text.
                    hideProgress()
                    when (it) {
                        is Result.Success<*> -> {
                            (it.data as CheckAuth0Response).auth0Data?.apply {
                                // Without a clientId in configData, Success does nothing: no
                                // observer is attached and signup is not started.
                                if (configData?.clientId != null) {
                                    // All observers tied to viewLifecycleOwner are cleared first,
                                    // so a repeated Success does not stack a second observer on
                                    // auth0IntegrationEvent. CommentsFragmentLambda1 with id 2 is
                                    // then bound to this fragment.
                                    signUpStepTwoViewModel.auth0IntegrationEvent
                                        .removeObservers(viewLifecycleOwner)
                                    signUpStepTwoViewModel.auth0IntegrationEvent.observe(
                                        viewLifecycleOwner,
                                        CommentsFragmentLambda1(this@fragment, 2),
                                    )
                                    // Signup is started only after the observer is attached, so
                                    // values that auth0IntegrationEvent takes from then on reach
                                    // it.
                                    signUpStepTwoViewModel.startAuth0Signup(
                                        activity,
                                        isApprovalRequired,
                                    )
                                }
                            }
                        }
                        is Result.Failure -> {
                            // The content layout is made visible again before the exception
                            // message is shown.
                            binding?.clContent?.visible()
                            displayError(it.exception.message)
                        }
                        is Result.Loading -> {
                            showProgress(context?.resources?.getString(R.string.common_please_wait))
                        }
                    }
                }
            }
            // The OpenPath case only hands the typed response to the helper's own observer.
            4 -> (target as OpenPathHelper).openPathTokenDataObserver.onChanged(it as AddOpenPathUserResponse)
            else -> {
                val mVingCardHelper = target as VingCardHelper
                val vingCardInvitationCodeResponse = it as VingCardInvitationCodeResponse
                mVingCardHelper.apply {
                    // vingcardState returns to IDEAL before the code is checked, so both outcomes
                    // leave it there.
                    vingcardState = "IDEAL"
                    // Only code 200 counts as a successful revoke. On success, scanning stops, the
                    // card is unregistered, stored VingCard data is reset and the revoked flag is
                    // set before VINGCARD_REVOKE_SUCCESS is posted.
                    if (vingCardInvitationCodeResponse.code == 200) {
                        stopScanning()
                        unregisterVingCard(true)
                        dataManager?.resetVingCardData()
                        dataManager?.setIsVingCardKeyWasRevoked(true)
                        vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_REVOKE_SUCCESS")
                    } else {
                        // A null err still posts the error state, just without a snackbar.
                        vingCardInvitationCodeResponse.err?.let {
                            activityInstance?.showSnackBarMessage(it)
                        }
                        vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_REVOKE_ERROR")
                    }

                    // After either outcome, vingCardRevokeDataObserver is detached from
                    // mutableVingCardRevokeData, so a revoke reply is acted on once per
                    // registration.
                    mutableVingCardRevokeData.removeObserver(vingCardRevokeDataObserver)
                }
            }
        }
    }
}
