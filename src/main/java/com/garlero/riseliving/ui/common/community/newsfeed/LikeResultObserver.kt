/*
 * Handles the outcome of a like toggle: a failure shows an error, and a success flips the selected
 * post's liked state locally and redraws only that row.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result

class LikeResultObserver(
    private val fragment: NewsFeedListFragment,
) : Function1<Result<*>, Unit> {

    override fun invoke(result: Result<*>) {
        when (result) {
            is Result.Failure -> {
                // When the exception has no message, the generic error string is shown instead.
                fragment.displayError(
                    result.exception.message
                        ?: fragment.context?.resources?.getString(R.string.common_something_went_wrong)
                )
            }

            is Result.Success -> {
                val filteredItems = fragment.listNewsFeed

                val index = filteredItems.indexOfFirst { it.id == fragment.selectedNewsFeedId }

                if (index >= 0) {
                    val item = filteredItems[index]
                    // The count is adjusted from the old flag before the flag flips, so a liked
                    // post with 5 likes becomes unliked with 4.
                    item.likesCount = if (item.isLiked) item.likesCount - 1 else item.likesCount + 1
                    item.isLiked = !item.isLiked

                    fragment.recyclerViewAdapter?.notifyItemChanged(index)
                }
            }
        }
    }
}
