/*
 * Sends a search text from a LiveData emission to the list the pager is showing, so one search
 * field serves the news feed, marketplace and event pages. The same bounds guard as the other
 * handlers stops a null adapter or a stale page index from reaching getFragment. Unlike those
 * handlers, no Boolean check is made; every emission is taken as a query.
 */
package com.garlero.riseliving.ui.resident.community

import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceListFragment
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment
import com.garlero.riseliving.ui.common.events.list.view.EventListFragment

class CommunityFragmentObserveLiveData3(private val communityFragment: CommunityFragment) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        // With an empty fragment list the range has no indices, so nothing is searched.
        if ((
            communityFragment.adapter?.fragmentList?.indices?.contains(
                communityFragment.binding.vpPager.currentItem
            ) ?: false
            )
        ) {
            // The value is cast to String only inside a matching branch, so a null or non-String
            // value throws only when the current page is one of these three lists.
            if (communityFragment.adapter?.getFragment(communityFragment.binding.vpPager.currentItem) is NewsFeedListFragment) {
                (
                    communityFragment.adapter?.getFragment(
                        communityFragment.binding.vpPager.currentItem
                    ) as NewsFeedListFragment
                    ).searchNewsFeed(value as String)
            } else if (communityFragment.adapter?.getFragment(communityFragment.binding.vpPager.currentItem) is MarketPlaceListFragment) {
                (
                    communityFragment.adapter?.getFragment(
                        communityFragment.binding.vpPager.currentItem
                    ) as MarketPlaceListFragment
                    ).searchMarketPlace(value as String)
            } else if (communityFragment.adapter?.getFragment(communityFragment.binding.vpPager.currentItem) is EventListFragment) {
                (
                    communityFragment.adapter?.getFragment(
                        communityFragment.binding.vpPager.currentItem
                    ) as EventListFragment
                    ).searchEvent(value as String)
            }
        }
    }
}
