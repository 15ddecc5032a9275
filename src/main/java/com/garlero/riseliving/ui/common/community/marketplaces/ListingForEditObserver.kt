package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

// AddMarketPlaceFragment.initUI() — keeps a copy of a received item that has an id,
// clears the images and sets the item on the fragment.
class ListingForEditObserver(
    val fragment: AddMarketPlaceFragment,
) : (NewsFeedItem) -> Unit {
    override fun invoke(item: NewsFeedItem) {
        // Items with an empty id are ignored and the form stays as it is.
        if (item.id.isNotEmpty()) {
            fragment.newsFeedDetailResponse = item.clone()
            // Cleared before setMarketPlace runs, so it starts from an empty image list.
            fragment.imageList.clear()
            fragment.setMarketPlace(item)
        }
    }
}
