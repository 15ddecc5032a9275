package com.garlero.riseliving.models.staff.reservations

import com.google.gson.annotations.SerializedName

/**
 * The answer to cancelling a booking (POST api/reservations/{id}/cancel): code 200 and the
 * message the app shows.
 */
class CancelReservationsResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null
}
