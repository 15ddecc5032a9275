package com.garlero.riseliving.models.staff.reservations

import com.google.gson.annotations.SerializedName

/**
 * Confirms a booking of an amenity that is paid on approval (POST api/reservations/{id}/confirm):
 * the amount paid and the total as typed (text such as "$25.00"), the booking's time and slot.
 */
class ConfirmReservationRequest(
    paidAmount: CharSequence? = null,
    totalAmount: CharSequence? = null,
    @SerializedName("start_date")
    var startDate: String? = null,
    @SerializedName("end_date")
    var endDate: String? = null,
    @SerializedName("slot")
    var slot: String? = null,
) {
    @SerializedName("paid_amount")
    var paidAmount: String? = paidAmount?.toString()

    @SerializedName("total_amount")
    var totalAmount: String? = totalAmount?.toString()
}
