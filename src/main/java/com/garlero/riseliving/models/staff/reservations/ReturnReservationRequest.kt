package com.garlero.riseliving.models.staff.reservations

import com.google.gson.annotations.SerializedName

/**
 * Marks a non-calendar booking as returned (POST api/reservations/{id}/return): the staff note
 * on the return, kept as the booking's closure note, and the new status (11, returned).
 */
class ReturnReservationRequest(
    @SerializedName("closure_note")
    var closureNote: String? = null,
    @SerializedName("status")
    var status: Int? = null,
)
