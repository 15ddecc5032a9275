package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A resident's booking of a vendor's service: the day it is for, how it was paid and the vendor who serves it. */
class VendorServiceReservation {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("concierge_service_id")
    @Expose
    var conciergeServiceId: String? = null

    @SerializedName("service_name")
    @Expose
    var serviceName: String? = null

    /** yyyy-MM-dd. */
    @SerializedName("date")
    @Expose
    var date: String? = null

    /** The last day of a booking by the day, yyyy-MM-dd. */
    @SerializedName("date_to")
    @Expose
    var dateTo: String? = null

    @SerializedName("amount")
    @Expose
    var amount: Double? = null

    /** "credit_debit_card" or "bank_account". */
    @SerializedName("payment_type")
    @Expose
    var paymentType: String? = null

    @SerializedName("concierge_service_vendor")
    @Expose
    var conciergeServiceVendor: Vendor? = null
}
