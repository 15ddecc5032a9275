/*
 * Reacts to a Boolean emission for CommunityFragment by opening the add screen that fits the
 * pager's current page: news feed, marketplace or new event. The page index is first checked
 * against the adapter's fragment list, so a null adapter or a stale index does nothing. News feed
 * and marketplace use the fragment's own redirection methods. Events are started through
 * resultLauncher so that a result comes back.
 */
package com.garlero.riseliving.ui.resident.community

import android.content.Intent

import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceListFragment
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment
import com.garlero.riseliving.ui.common.events.list.view.EventListFragment
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity

class CommunityFragmentObserveLiveData1(private val communityFragment: CommunityFragment) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        if ((
                communityFragment.adapter?.fragmentList?.indices?.contains(
                    communityFragment.binding.vpPager.currentItem
                ) ?: false
                )
        ) {
            // The value must be a Boolean: false does nothing and any other type throws
            // ClassCastException.
            if (value as Boolean) {
                if (communityFragment.adapter?.getFragment(communityFragment.binding.vpPager.currentItem) is NewsFeedListFragment) {
                    communityFragment.redirectionOnAddNewsFeedScreen()
                } else if (communityFragment.adapter?.getFragment(communityFragment.binding.vpPager.currentItem) is MarketPlaceListFragment) {
                    communityFragment.redirectionOnAddMarketPlaceScreen()
                } else if (communityFragment.adapter?.getFragment(communityFragment.binding.vpPager.currentItem) is EventListFragment) {
                    // Pages of any other type fall through with no action.
                    val intent = Intent(communityFragment.context, NewEventActivity::class.java)
                    communityFragment.resultLauncher.launch(intent)
                }
            }
        }
    }
}
