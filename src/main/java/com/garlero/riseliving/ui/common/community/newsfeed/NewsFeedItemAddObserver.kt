/*
 * Passes each delivered news feed item straight to the fragment's addNewsFeedItem, with no other
 * handling.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

class NewsFeedItemAddObserver(private val fragment: NewsFeedListFragment) :
    Function1<NewsFeedItem, Unit> {

    override fun invoke(item: NewsFeedItem) {
        fragment.addNewsFeedItem(item)
    }
}
