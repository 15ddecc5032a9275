/*
 * Turns the answers to comment posts, package pick or unpick calls and sign-up token results into
 * updates on the screen that created it. onChanged casts the target and the response to the types
 * its classId implies, so a mismatched pair throws a ClassCastException. The sign-up branch leads
 * on to another step: each token starts a profile fetch whose result goes to a DataObserver with
 * classId 1. profileObserver keeps only the latest of those observers attached.
 */
package com.garlero.riseliving.ui.common.comments.view

import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.comments.model.CommentData
import com.garlero.riseliving.ui.common.comments.model.CommentPostResponse
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.common.signupStepTwo.view.SignUpStepTwoFragment

// Observer shared by several screens; classId selects the screen it serves.
class CommentPostResponseObserver(private val target: BaseFragment, private val classId: Int) : Observer<Any?> {

    /**
     * Last DataObserver attached to getProfileEvent. It is removed before a new one is attached,
     * so repeated tokens leave one profile observer attached instead of adding one more per
     * success.
     */
    private var profileObserver: DataObserver? = null

    override fun onChanged(response: Any?) {

        when (classId) {
            0 -> {
                target as CommentsFragment
                onCommentReceived(target, response as CommentPostResponse)
            }

            1 -> {
                target as PackageDetailFragment
                // The progress bar is hidden before the answer is read, so it goes away on both
                // the success and the error path.
                target.fragmentPackageDetailBinding.progressBar.gone()
                onPackagePickedOrUnPicked(target, response as PackagePickedUnPickedResponse)
            }
            else -> {
                target as SignUpStepTwoFragment
                val result = response as Result<*>
                // Loading shows progress. Success goes on to the profile fetch. Failure hides
                // progress, shows the exception message and reveals the content block.
                if (result is Result.Loading) {
                    target.showProgress()
                } else if (result is Result.Success) {
                    // Success data must be a Pair whose first element is the token String. A null
                    // token skips the profile fetch and leaves the screen as it is.
                    val auth0Token = (result.data as Pair<*, *>).first as String?
                    auth0Token?.let {
                        profileObserver?.let { old ->
                            target.signUpStepTwoViewModel.getProfileEvent.removeObserver(old)
                        }
                        // The observer is attached before getAuth0Profile is called, so the
                        // profile result requested with the "signUp" tag reaches it.
                        val observer = DataObserver(target, 1)
                        profileObserver = observer
                        target.signUpStepTwoViewModel.getProfileEvent
                            .observe(target.viewLifecycleOwner, observer)
                        target.signUpStepTwoViewModel.getAuth0Profile(it, "signUp")
                    }
                } else if (result is Result.Failure) {
                    target.hideProgress()
                    target.displayError(result.exception.message)
                    target.binding?.clContent?.visible()
                }
            }
        }
    }

    /**
     * Matches the answer to its row with commentList.indexOf, which relies on CommentData's
     * equals. On failure the probe is a blank CommentData carrying only the answer's
     * commentPostUniqueId; on success the probe is the returned comment itself.
     */
    private fun onCommentReceived(fragment: CommentsFragment, commentPostResponse: CommentPostResponse?) {

        commentPostResponse?.let {
            // A missing comment or any non-empty error message counts as failure.
            if (it.commentsData == null || !it.errorMessage.isNullOrEmpty()) {
                // Updating comment item status to Failed
                val item = CommentData()
                item.commentPostUniqueId = it.commentPostUniqueId
                val index = fragment.commentList.indexOf(item)
                if (index >= 0) {
                    fragment.commentList[index].commentStatus = "FAILED"
                    // The refresh runs later from the RecyclerView's message queue;
                    // CommentRefreshTask redraws that row and posts the new list size.
                    fragment.recyclerView?.post(CommentRefreshTask(fragment, index))
                }
                else fragment.displayError(it.errorMessage)
            }
            else {
                // If the row is found, the server's copy takes its place. If not, the copy is
                // inserted before any loader row and the whole list is redrawn.
                val index = fragment.commentList.indexOf(it.commentsData as CommentData)
                if (index >= 0) {
                    // Updating comment item status from Pending to success
                    fragment.commentList[index] = it.commentsData as CommentData
                    fragment.recyclerView?.post(CommentRefreshTask(fragment, index))
                }
                else {
                    fragment.addCommentIntoLastPosition(it.commentsData)
                    fragment.recyclerViewAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * A non-null messageKey marks success and carries a string resource id, read through toInt.
     * Otherwise only the errorMessage, if there is one, is shown in a dialog.
     */
    private fun onPackagePickedOrUnPicked(fragment: PackageDetailFragment, packagePickedUnPickedResponse: PackagePickedUnPickedResponse?) {
        packagePickedUnPickedResponse?.let {
            if (it.messageKey != null) {
                it.messageKey?.let { message ->
                    fragment.showDialogAlert(fragment.context?.resources?.getString(message.toInt()), "")
                }
                // After the change, the unpicked marker is hidden, the sign-off button is reset
                // with dark sky blue and white, and isSigned is cleared.
                fragment.fragmentPackageDetailBinding.tvMarkUnpicked.gone()
                fragment.setButtonSignOffState(R.color.dark_sky_blue, R.color.white, true)
                fragment.isSigned = false

                // Only non-resident users refresh the change-location option and the additional
                // packages list.
                if(!fragment.dataManager.isResident()){
                    fragment.isChangeLocationVisible()
                    fragment.getAdditionalPackages()
                }

                // Both flags are set before the detail reload starts.
                fragment.isPackagePickedOrNotPicked = true
                fragment.isAddedNewPost = false
                fragment.getPackageDetail(false)

                // CommentsFragment observes this value and resets its paging to page 1 before
                // fetching the thread again.
                fragment.commentSharedViewModel?.mutableReloadCommentList?.postValue(true)
            } else
                it.errorMessage?.let { error ->
                    fragment.showDialogAlert(error, "")
                }
        }
    }
}
