package com.garlero.riseliving.models.common.marketplace

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Marks a listing sold (or on sale again); newsId is the listing, sent in the path too. */
class MarketPlaceSoldStatusRequest {
    @SerializedName("news_id")
    @Expose
    var newsId: String = ""

    @SerializedName("sold")
    @Expose
    var sold: Boolean = true
}
