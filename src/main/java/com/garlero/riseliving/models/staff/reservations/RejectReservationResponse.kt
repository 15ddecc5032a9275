package com.garlero.riseliving.models.staff.reservations

import com.google.gson.annotations.SerializedName

/**
 * The answer to rejecting a booking (POST api/reservations/reject) or returning one (POST
 * api/reservations/{id}/return): code 200 and the message the app shows. A failed call is handed
 * on as an empty response that carries only errorMessage.
 */
class RejectReservationResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null

    @Transient
    private var error: String? = null

    val errorMessage: String?
        get() = error

    fun setErrorMessage(message: String?) {
        error = message
    }
}
