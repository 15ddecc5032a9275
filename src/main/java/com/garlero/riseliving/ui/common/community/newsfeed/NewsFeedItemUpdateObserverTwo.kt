/*
 * Forwards each delivered news feed item to updateNewsFeedList, giving its id, false and the item
 * as arguments.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

class NewsFeedItemUpdateObserverTwo(private val fragment: NewsFeedListFragment) :
    Function1<NewsFeedItem, Unit> {

    override fun invoke(item: NewsFeedItem) {
        fragment.updateNewsFeedList(item.id, false, item)
    }
}
