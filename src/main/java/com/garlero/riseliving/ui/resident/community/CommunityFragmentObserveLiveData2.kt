/*
 * Reacts to a Boolean emission for CommunityFragment by opening the filter of whichever list the
 * pager is showing: news feed, marketplace or events. It uses the same guard as the add handler,
 * so a missing adapter or an out-of-range page index does nothing. Each list type opens its own
 * filter, and each branch looks the fragment up again by the current item.
 */
package com.garlero.riseliving.ui.resident.community

import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceListFragment
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment
import com.garlero.riseliving.ui.common.events.list.view.EventListFragment

class CommunityFragmentObserveLiveData2(private val communityFragment: CommunityFragment) : (Any?) -> Unit {

    override fun invoke(value: Any?) {

        // indices.contains keeps getFragment within the list's bounds; with a null adapter the
        // elvis gives false.
        if ((
                communityFragment.adapter?.fragmentList?.indices?.contains(
                    communityFragment.binding.vpPager.currentItem
                ) ?: false
                )
        ) {
            // Only true opens a filter; a non-Boolean value throws ClassCastException.
            if (value as Boolean) {
                // The is check makes the cast that follows safe; pages of other types get no
                // filter.
                if (communityFragment.adapter?.getFragment(communityFragment.binding.vpPager.currentItem) is NewsFeedListFragment) {
                    (communityFragment.adapter?.getFragment(communityFragment.binding.vpPager.currentItem) as NewsFeedListFragment).showNewsFeedFilter()
                } else if (communityFragment.adapter?.getFragment(communityFragment.binding.vpPager.currentItem) is MarketPlaceListFragment) {
                    (communityFragment.adapter?.getFragment(communityFragment.binding.vpPager.currentItem) as MarketPlaceListFragment).showMarketPlaceFilter()
                } else if (communityFragment.adapter?.getFragment(communityFragment.binding.vpPager.currentItem) is EventListFragment) {
                    (communityFragment.adapter?.getFragment(communityFragment.binding.vpPager.currentItem) as EventListFragment).showEventFilter()
                }
            }
        }
    }
}
