/*
 * Shows cached news feed items, newest first, while server data has not yet arrived, and ends the
 * fragment's loading state.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.annotation.SuppressLint
import com.garlero.riseliving.interfaces.OnCacheLoadListener
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

class NewsFeedCacheLoadListener(private val fragment: NewsFeedListFragment) :
    OnCacheLoadListener<NewsFeedItem> {
    @SuppressLint("NotifyDataSetChanged")
    override fun onResponse(response: List<NewsFeedItem>) {
        val newsFeedItems = response.sortedWith(NewsFeedPublishedDateComparator())
        // An empty cache, or server data that is already loaded, leaves the list and loading state
        // untouched, so cached rows are not appended after server rows.
        if (newsFeedItems.isNotEmpty() && !fragment.isServerDataLoaded) {
            fragment.listNewsFeed.addAll(newsFeedItems)
            fragment.recyclerViewAdapter?.notifyDataSetChanged()

            fragment.onContentLoadEnd()
        }
    }
}
