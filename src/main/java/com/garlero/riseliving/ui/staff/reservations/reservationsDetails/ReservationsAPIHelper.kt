package com.garlero.riseliving.ui.staff.reservations.reservationsDetails

import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest

/**
 * The booking being made, kept while its steps run (time, add-ons, questions, price), and whether
 * the resident's ledger balance was fetched in this session (a payable booking needs it).
 */
object ReservationsAPIHelper {

    @JvmStatic
    var isLedgerBalanceFetched: Boolean = false

    private var request: AddReservationsRequest = AddReservationsRequest()

    @JvmStatic
    val reservationRequest: AddReservationsRequest
        get() = request

    @JvmStatic
    fun setReservationRequest(request: AddReservationsRequest) {
        this.request = request
    }
}
