package com.garlero.riseliving.models.staff.reservations

import com.google.gson.annotations.SerializedName

/** Rejects the booking serviceId with a note to the resident (POST api/reservations/reject). */
class RejectReservationRequest(
    @SerializedName("service_id")
    var serviceId: String? = null,
    @SerializedName("reservation_note")
    var reservationNote: String? = null,
)
