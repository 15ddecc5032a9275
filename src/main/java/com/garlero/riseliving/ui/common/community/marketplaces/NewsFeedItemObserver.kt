/*
 * Stores a clone of an incoming news feed item on the fragment and then redraws its details,
 * skipping items whose id is null or empty.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

class NewsFeedItemObserver(val fragment: MarketPlaceDetailFragment) : kotlin.jvm.functions.Function1<NewsFeedItem, Unit> {
    override fun invoke(newsFeedItem: NewsFeedItem) {
        if (!newsFeedItem.id.isNullOrEmpty()) {
            fragment.marketPlaceDetailResponse = newsFeedItem.clone()
            // Runs after the assignment so the details are drawn from the new copy.
            fragment.setMarketPlaceDetails()
        }
    }
}
