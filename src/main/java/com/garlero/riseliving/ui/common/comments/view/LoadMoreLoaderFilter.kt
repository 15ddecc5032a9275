package com.garlero.riseliving.ui.common.comments.view

import com.garlero.riseliving.models.common.marketplace.MarketPlaceMessageData

object LoadMoreLoaderFilter : Function1<MarketPlaceMessageData, Boolean> {
    // view type 0 marks the load-more loader item
    override fun invoke(data: MarketPlaceMessageData): Boolean {
        // True only for the load-more loader row.
        return data.viewType == 0
    }
}
