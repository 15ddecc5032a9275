/*
 * Reacts to each state of an edit-listing request. On success it passes the item's approval data
 * through the view model, attaches the matching cached category, publishes the item to the shared
 * view model, and shows the server message in a dialog whose action goes back. A failure shows
 * error text.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResult
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.resident.common.community.newsfeed.AddEditNewsFeedResponse

// AddMarketPlaceFragment.observeLiveData() — observer for editing a post.
class EditListingObserver(
    val fragment: AddMarketPlaceFragment,
) : (Result<AddEditNewsFeedResponse>) -> Unit {
    override fun invoke(response: Result<AddEditNewsFeedResponse>) {
        // Progress is hidden for every state and shown again only for Loading.
        fragment.hideProgress()

        when (response) {
            is Result.Success -> {
                // The view model's result replaces the response's item, but this lambda keeps
                // working on the original newsFeedItem, so that object gets the category and is
                // published.
                response.data.newsFeedItem?.let { newsFeedItem: NewsFeedItem ->
                    response.data.newsFeedItem =
                        fragment.newsFeedViewModel.updateMarketplaceInfoBasedOnApprovalData(newsFeedItem)
                    var categoryResult: MarketPlaceCategoryResult? = null
                    // Linear search for the first category whose id equals the item's category id;
                    // if categoryList is empty, nothing matches.
                    for (category in fragment.categoryList) {
                        if (category.id == newsFeedItem.marketplaceCategoryId) {
                            categoryResult = category
                            break
                        }
                    }
                    // If no category matches, the item keeps the category info it already had.
                    if (categoryResult != null) {
                        newsFeedItem.marketPlaceCategoryInfo = categoryResult
                    }
                    fragment.marketPlaceShareViewModel.setMarketPlaceEditedItem(
                        newsFeedItem,
                    )
                }
                // The dialog needs both a message and the alert title string; without a context,
                // no dialog appears and the screen stays open.
                response.data.msg?.let { message ->
                    fragment.context?.resources
                        ?.getString(R.string.common_alert)
                        ?.let { title ->
                            fragment.showDialog(title, message) {
                                fragment.activity?.onBackPressed()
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
