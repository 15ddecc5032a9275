package com.garlero.riseliving.models.common.marketplace

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The answer to a message posted in a listing's thread: the thread with the new message last. */
class MarketPlacePostCommentResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var commentData: MarketPlaceCommentData? = null
}
