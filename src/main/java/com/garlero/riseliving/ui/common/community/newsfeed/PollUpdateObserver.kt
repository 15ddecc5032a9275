/*
 * Passes a poll post id on to the fragment's updatePollListItem.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

class PollUpdateObserver(private val fragment: NewsFeedListFragment) :
    Function1<String, Unit> {

    override fun invoke(pollItemPostId: String) {
        fragment.updatePollListItem(pollItemPostId)
    }
}
