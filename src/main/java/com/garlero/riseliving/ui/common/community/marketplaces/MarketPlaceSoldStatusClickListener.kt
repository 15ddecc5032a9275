/*
 * Confirm handler that sends a request setting the shown listing's sold flag to the opposite of
 * its current value.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.content.DialogInterface

import com.garlero.riseliving.models.common.marketplace.MarketPlaceSoldStatusRequest

internal class MarketPlaceSoldStatusClickListener(
    private val fragment: MarketPlaceDetailFragment,
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val request = MarketPlaceSoldStatusRequest()
        request.newsId = fragment.marketPlaceId
        // If no details have loaded, sold keeps the default from MarketPlaceSoldStatusRequest.
        fragment.marketPlaceDetailResponse?.let { newsFeedItem ->
            request.sold = (!newsFeedItem.isSold)
        }
        fragment.newsFeedViewModel.updateMarketPlaceSoldStatus(request)
    }
}
