/*
 * Matches news feed items whose showLoading flag is set, for use as a find or removal predicate.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

object LoadingItemPredicate : Function1<NewsFeedItem, Boolean> {
    override fun invoke(item: NewsFeedItem): Boolean {
        return item.showLoading
    }
}
