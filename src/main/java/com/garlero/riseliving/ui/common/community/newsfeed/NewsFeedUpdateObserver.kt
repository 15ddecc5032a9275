/*
 * Replaces the fragment's detail with a clone of an incoming NewsFeedItem and redraws it. Items
 * with an empty id are ignored.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

class NewsFeedUpdateObserver(val fragment: NewsFeedDetailFragment) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        val result = input as NewsFeedItem
        if (result.id.isNotEmpty()) {
            fragment.newsFeedDetailResponse = result.clone()
            fragment.setNewsFeedDetail()
        }
    }

}
