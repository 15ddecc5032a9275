package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A service a concierge vendor offers, on the vendor's page; showLoading marks the list's loading row. */
class VendorService {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("concierge_vendor_id")
    @Expose
    var conciergeVendorId: String? = null

    @SerializedName("price")
    @Expose
    var price: Double? = null

    /** "daily" for a service booked by the day over a range of days. */
    @SerializedName("booking_type")
    @Expose
    var bookingType: String? = null

    /** The days (yyyy-MM-dd) a daily service is already booked. */
    @SerializedName("booked_days")
    @Expose
    var bookedDays: List<String>? = null

    var showLoading: Boolean = false
}
