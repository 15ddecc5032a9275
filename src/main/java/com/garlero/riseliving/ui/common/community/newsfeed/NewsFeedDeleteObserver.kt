/*
 * Handles the delete request's Result. Success removes the stored item, calls updateNewsFeed(true)
 * and leaves the screen through back navigation. Failure shows an error message, and Loading shows
 * progress.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

class NewsFeedDeleteObserver(val fragment: NewsFeedDetailFragment) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        val result = input as Result<*>
        // Progress is hidden for every state, so a Loading result hides it and then shows it
        // again.
        fragment.hideProgress()
        when (result) {
            is Result.Success -> {
                val bundle = Bundle()
                bundle.putBoolean("is_delete_item", true)
                fragment.dbHelper.removeObjectById(fragment.newsFeedId, NewsFeedItem())
                fragment.updateNewsFeed(true)
                fragment.activity?.onBackPressed()
            }
            is Result.Failure -> {

                // The generic string is used only when the exception has no message; with no
                // context, both values are null.
                val errorMsg = result.exception.message ?: fragment.context?.resources?.getString(R.string.common_something_went_wrong)
                fragment.displayError(errorMsg)
            }
            Result.Loading -> {
                fragment.showProgress()
            }
        }
    }

}
