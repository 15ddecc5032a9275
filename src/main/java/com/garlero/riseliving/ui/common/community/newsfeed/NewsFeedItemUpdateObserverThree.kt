/*
 * Hands each delivered item to updateNewsFeedList with the item's id, the flag false and the item
 * itself.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

class NewsFeedItemUpdateObserverThree(private val fragment: NewsFeedListFragment) :
    Function1<NewsFeedItem, Unit> {

    override fun invoke(item: NewsFeedItem) {
        fragment.updateNewsFeedList(item.id, false, item)
    }
}
