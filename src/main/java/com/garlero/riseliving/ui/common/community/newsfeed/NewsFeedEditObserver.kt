/*
 * Takes an edited NewsFeedItem and, if its id is non-empty, marks the fragment as edited, stores a
 * clone as the detail and redraws it.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

class NewsFeedEditObserver(val fragment: NewsFeedDetailFragment) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        val result = input as NewsFeedItem
        if (result.id.isNotEmpty()) {
            fragment.isNewsFeedEdited = true
            fragment.newsFeedDetailResponse = result.clone()
            fragment.setNewsFeedDetail()
        }
    }

}
