/*
 * Routes the reservation action dialog's buttons: the action opens details for the stored
 * reservation id, and cancel posts to the shared close signal.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import com.garlero.riseliving.ui.common.dialogs.ActionAlertDialog

class ReservationActionClickListener(
    private val fragment: CreateReservationFragment,
    private val reservationId: String
) : ActionAlertDialog.OnActionClickListener {

    override fun onActionClick() {
        fragment.redirectToDetailsScreen(reservationId)
    }

    override fun onCancelClick() {
        // postValue delivers on the main thread later, so the close happens asynchronously.
        fragment.reservationSharedViewModel.closeCreateReservationFragment.postValue(null)
    }
}
