/*
 * Reacts to a new comment count for the open post. It updates the fragment's held detail, the
 * on-screen count and the shared view model, then writes the same count into the stored
 * NewsFeedItem whose id matches the fragment's newsFeedId.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

class NewsFeedCommentsCountObserver(val fragment: NewsFeedDetailFragment) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        val result = input as Int?
        if (fragment.newsFeedDetailResponse != null) {
            fragment.newsFeedDetailResponse?.commentsCount = result!!
            fragment.setCommentCount(result)
            fragment.newsFeedDetailResponse?.let { it ->
                fragment.newsFeedSharedViewModel.setCommentedNewsFeedItem(it)
            }
        }
        val newsFeedItem =
            fragment.mRealm.where(NewsFeedItem::class.java)
                .equalTo("id", fragment.newsFeedId)
                .findFirst()
        if (newsFeedItem != null) {

            if (newsFeedItem.isValid) {
                // The count is set on a detached copy made by copyFromRealm, and saveObjectToDB
                // then stores that copy; the managed Realm object is not edited directly.
                val newsFeedItemRealm = fragment.mRealm.copyFromRealm(newsFeedItem) as NewsFeedItem
                newsFeedItemRealm.commentsCount = result!!

                fragment.dbHelper.saveObjectToDB(newsFeedItemRealm)
            }
        }
    }

}
