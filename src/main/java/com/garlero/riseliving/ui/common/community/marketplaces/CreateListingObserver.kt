/*
 * Reacts to each state of a create-listing request by driving the fragment: showing or hiding
 * progress, logging an event, raising the pending-approval alert, or showing error text.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.community.newsfeed.AddEditNewsFeedResponse

// AddMarketPlaceFragment.observeLiveData() — observer for creating a post.
class CreateListingObserver(
    val fragment: AddMarketPlaceFragment,
) : (Result<AddEditNewsFeedResponse>) -> Unit {
    override fun invoke(response: Result<AddEditNewsFeedResponse>) {
        // Progress is hidden for every state, and the Loading branch shows it again.
        fragment.hideProgress()

        when (response) {
            is Result.Success -> {
                // The event is logged on every success, before the message and the item are
                // checked.
                fragment.communityPostFirebaseEvent()
                response.data.let {
                    // The alert appears only when the response has both a message and an item;
                    // otherwise a success shows nothing.
                    it.msg?.let { message ->
                        it.newsFeedItem?.run {
                            fragment.newsFeedApprovalPendingAlert(message, this)
                        }
                    }
                }
            }

            is Result.Failure -> fragment.displayError(
                response.exception.message
                    ?: fragment.context?.resources?.getString(R.string.common_something_went_wrong),
            )

            Result.Loading -> fragment.showProgress()
        }
    }
}
