package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A product a concierge vendor sells, on the vendor's page; showLoading marks the list's loading row. */
class Product {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("price")
    @Expose
    var price: Double? = null

    var showLoading: Boolean = false
}
