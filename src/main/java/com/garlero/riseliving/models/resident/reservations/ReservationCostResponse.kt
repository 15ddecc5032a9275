package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.SerializedName

/**
 * The total of a booking with its add-ons (POST api/reservations/cost). A failed call is handed on
 * as an empty response that carries only errorMessage.
 */
class ReservationCostResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("total_cost")
    var totalCost: Double? = null

    @Transient
    private var error: String? = null

    val errorMessage: String?
        get() = error

    fun setErrorMessage(message: String?) {
        error = message
    }
}
