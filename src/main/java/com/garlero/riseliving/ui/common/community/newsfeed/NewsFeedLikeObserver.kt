/*
 * Applies a successful like toggle to the open post. It flips isLiked, moves likesCount by one,
 * refreshes the count label and heart icon, passes the item to the shared view model and writes
 * the new count and flag into the stored NewsFeedItem. A failure only shows an error message, and
 * a Loading result takes no action.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.setVisibleOrInvisible

class NewsFeedLikeObserver(val fragment: NewsFeedDetailFragment) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        val result = input as Result<*>
        when (result) {
            is Result.Success -> {

                // The count is adjusted from the state before the toggle. A liked post with 5
                // likes drops to 4, and an unliked post with 5 rises to 6.
                if (fragment.newsFeedDetailResponse != null) {
                    var likesCount = fragment.newsFeedDetailResponse?.likesCount
                    likesCount?.let {
                        if (fragment.newsFeedDetailResponse?.isLiked == true) {
                            likesCount = it.minus(1)
                        } else {
                            likesCount = it.plus(1)
                        }
                    }
                    likesCount?.let { fragment.newsFeedDetailResponse?.likesCount = it }
                }

                // The flag is flipped only after the count step, so that step reads the old value.
                if(fragment.newsFeedDetailResponse?.isLiked == true){
                    fragment.newsFeedDetailResponse?.isLiked = false
                }else {
                    fragment.newsFeedDetailResponse?.isLiked = true
                }
                // The label text is always set, and its visibility depends on whether likesCount
                // is above zero.
                fragment.newsFeedDetailBinding.tvLikeCountValue.text = fragment.newsFeedDetailResponse?.likesCount.toString()
                fragment.newsFeedDetailResponse?.let { item ->
                    fragment.newsFeedDetailBinding.tvLikeCountValue.setVisibleOrInvisible(item.likesCount > 0)
                }

                // The heart icon is changed only while the fragment has a context, and it follows
                // the already-flipped flag.
                fragment.context?.let { context ->
                    if (fragment.newsFeedDetailResponse?.isLiked == true) {
                        fragment.newsFeedDetailBinding.ivLike.setImageDrawable(
                            ContextCompat.getDrawable(context, R.drawable.ic_heart_active))

                    } else {
                        fragment.newsFeedDetailBinding.ivLike.setImageDrawable(
                            ContextCompat.getDrawable(context, R.drawable.ic_heart_inactive))
                    }
                }
                fragment.newsFeedDetailResponse?.let { item ->
                    fragment.newsFeedSharedViewModel.setLikedNewsFeedItem(item)
                }
                val newsFeedItem =
                    fragment.mRealm.where(NewsFeedItem::class.java)
                        .equalTo("id", fragment.newsFeedId)
                        .findFirst()
                if (newsFeedItem != null) {

                    if (newsFeedItem.isValid) {

                        // Only likesCount and isLiked are copied onto a detached copy of the
                        // stored row, so its other fields stay as stored, and the copy is then
                        // saved.
                        val newsFeedItemRealm = fragment.mRealm.copyFromRealm(newsFeedItem) as NewsFeedItem
                        fragment.newsFeedDetailResponse?.let { updatedFeedItem ->
                            newsFeedItemRealm.likesCount = updatedFeedItem.likesCount
                            newsFeedItemRealm.isLiked = updatedFeedItem.isLiked

                        }
                        fragment.dbHelper.saveObjectToDB(newsFeedItemRealm)
                    }
                }
            }
            is Result.Failure -> {
                // A generic string is used when the exception has no message.
                val errorMsg =
                    result.exception.message ?: fragment.context?.resources?.getString(R.string.common_something_went_wrong)
                fragment.displayError(errorMsg)
            }
        }
    }

}
