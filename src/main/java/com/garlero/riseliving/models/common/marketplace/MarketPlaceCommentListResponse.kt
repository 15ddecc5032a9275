package com.garlero.riseliving.models.common.marketplace

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The threads of a listing (for one thread: a single entry with its messages page). */
class MarketPlaceCommentListResponse {
    @SerializedName("data")
    @Expose
    var dataList: List<MarketPlaceCommentData>? = null
}
