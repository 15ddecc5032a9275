package com.garlero.riseliving.ui.resident.leaseRenewal.model

import com.google.gson.annotations.SerializedName

/**
 * The resident's renewal offers (GET api/lease-renewal/offers); once she has chosen one, only that
 * offer, with hasSelectedLease. A failed call is handed on as a response with only errorMessage
 * and errorCode (the server's "msg" and "code").
 */
class RenewalOfferListResponse {
    @SerializedName("data")
    var renewalData: RenewalData? = null

    @Transient
    var errorMessage: String? = null

    @Transient
    var errorCode: String? = null

    class RenewalData {
        @SerializedName("offers")
        var renewalList: ArrayList<LeaseOffers>? = null

        @SerializedName("has_selected_lease")
        var hasSelectedLease: Boolean? = null
    }
}

/** The answer to accepting an offer; a failure carries only errorMessage. */
class LeaseSubmitResponse {
    @SerializedName("msg")
    var message: String? = null

    @Transient
    var errorMessage: String? = null
}
