/*
 * Sends a post id to the fragment's updateNewsFeedList with the flag true and no item.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

class NewsFeedRefreshObserver(private val fragment: NewsFeedListFragment) :
    Function1<String, Unit> {

    override fun invoke(postId: String) {
        fragment.updateNewsFeedList(postId, true, null)
    }
}
