/*
 * Sorts news feed items newest first by swapping the operands to compareValues, which also places
 * null published dates last.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

class NewsFeedPublishedDateComparator : Comparator<NewsFeedItem> {
    override fun compare(o1: NewsFeedItem, o2: NewsFeedItem): Int {
        return compareValues(o2.publishedDate, o1.publishedDate)
    }
}
