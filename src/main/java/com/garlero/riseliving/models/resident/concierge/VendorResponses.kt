package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A concierge vendor with its contact details. */
class VendorDetailResponse {
    @SerializedName("data")
    @Expose
    var data: Vendor? = null
}

/** A page of a vendor's services or products, and how many it has in all. */
class VendorPageResponse<T> {
    @SerializedName("data")
    @Expose
    var data: List<T>? = null

    @SerializedName("total")
    @Expose
    var total: Int = 0
}

/** One concierge item: a vendor's service, or a reservation of one. */
class VendorItemResponse<T> {
    @SerializedName("data")
    @Expose
    var data: T? = null
}
