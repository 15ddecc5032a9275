package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.SerializedName

/**
 * The price of booking an amenity for a time (GET api/amenities/{id}/price). A failed call is
 * handed on as a response that has only message.
 */
class BookingCostPriceResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    private var messageText: String? = null

    val message: String?
        get() = messageText

    @SerializedName("data")
    var costData: CostData? = null

    fun setMessage(text: String?) {
        messageText = text
    }

    /** totalCost: the booking's price as text of a number ("50.00"). */
    class CostData {
        @SerializedName("total_cost")
        var totalCost: String? = null

        @SerializedName("hours")
        var hours: Double? = null
    }
}
