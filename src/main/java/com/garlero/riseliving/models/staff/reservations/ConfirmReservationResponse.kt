package com.garlero.riseliving.models.staff.reservations

import com.google.gson.annotations.SerializedName

/**
 * The answer to confirming a booking (POST api/reservations/{id}/confirm or /approve): code 200 and the
 * message the app shows.
 */
class ConfirmReservationResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null
}
