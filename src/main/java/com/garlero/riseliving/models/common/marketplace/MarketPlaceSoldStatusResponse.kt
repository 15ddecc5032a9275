package com.garlero.riseliving.models.common.marketplace

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The answer to marking a listing sold: its message. */
class MarketPlaceSoldStatusResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null
}
