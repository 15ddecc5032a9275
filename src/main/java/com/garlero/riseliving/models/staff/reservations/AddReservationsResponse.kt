package com.garlero.riseliving.models.staff.reservations

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.staff.details.ReservationsDetailsResponse

/**
 * The answer to booking an amenity (POST api/reservations): code 200, the message to show and the
 * new booking. A failed call is handed on as an empty response that carries only errorMessage.
 */
class AddReservationsResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: ReservationsDetailsResponse.ReservationData? = null

    @Transient
    private var error: String? = null

    val errorMessage: String?
        get() = error

    fun setErrorMessage(message: String?) {
        error = message
    }
}
