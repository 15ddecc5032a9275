/*
 * Handles the post-detail request. Success replaces the fragment's detail with the response data
 * and redraws it, and it adds the comment fragment only if isNewsFeedApproved accepts the post.
 * Failure shows an API error message, and Loading shows progress.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.os.Handler
import android.os.Looper
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostDetailResponse
import com.garlero.riseliving.network.apiHelper.exception.ApiException

class NewsFeedResultObserver(val fragment: NewsFeedDetailFragment) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        val result = input as Result<*>
        when (result) {
            is Result.Success -> {
                fragment.hideProgress()
                // The held isManagementUpdates flag is copied onto the new data before that data
                // replaces the held item, so the value carries over.
                fragment.newsFeedDetailResponse?.isManagementUpdates?.let { managementUpdates ->
                    (result.data as CommunityPostDetailResponse).data?.isManagementUpdates = managementUpdates
                }
                fragment.newsFeedDetailResponse =
                    (result.data as CommunityPostDetailResponse).data
                fragment.setNewsFeedDetail()
                fragment.newsFeedDetailResponse?.let {
                    if (fragment.isNewsFeedApproved(it)) {
                        fragment.initNewsFeedCommentFragment()
                    }
                }
            }
            is Result.Failure -> {
                fragment.hideProgress()
                // A message is shown only for an ApiException that has an errorModel; any other
                // failure just hides progress.
                val exception = (result.exception as? ApiException)
                exception?.let {
                    exception.errorModel?.let { error ->
                        val errorMsg = error.msg ?: fragment.context?.resources?.getString(R.string.common_something_went_wrong)
                        fragment.displayError(errorMsg)
                        // A 404 also schedules refreshView on the main thread 2000 ms after the
                        // message is shown.
                        if(error.responseCode == 404)
                        Handler(Looper.getMainLooper()).postDelayed({
                            fragment.refreshView()
                        }, 2000)
                    }
                }
            }
            Result.Loading -> {
                fragment.showProgress()
            }

        }
    }

}
