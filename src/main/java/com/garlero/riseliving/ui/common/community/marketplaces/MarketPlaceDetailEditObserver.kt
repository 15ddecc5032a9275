/*
 * Applies a listing received for editing to the detail fragment: it marks the listing as edited,
 * stores a clone of it and redraws the details.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class MarketPlaceDetailEditObserver(private val fragment: MarketPlaceDetailFragment) :
    Lambda<Unit>(1), Function1<Any, Unit> {
    override fun invoke(result: Any) {
        val marketPlaceForEdit = result as NewsFeedItem
        // An item with an empty id is ignored and changes nothing.
        if (marketPlaceForEdit.id.isNotEmpty()) {
            fragment.isMarketPlaceEdited = true
            fragment.marketPlaceDetailResponse = marketPlaceForEdit.clone()
            fragment.setMarketPlaceDetails()
        }
    }
}
