/*
 * Gson targets for the marketplace category list, nested as data, then results.
 */
package com.garlero.riseliving.models.common.community.marketplace

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The marketplace categories of the property: data.results holds them. */
class MarketPlaceCategoryResponse {
    @SerializedName("data")
    @Expose
    var marketPlaceData: MarketPlaceCategoryData? = null
}

/**
 * The wrapper under data; results stays null when the reply omits it, so read it null-safely.
 */
class MarketPlaceCategoryData {
    @SerializedName("results")
    @Expose
    var results: List<MarketPlaceCategoryResult>? = null
}
