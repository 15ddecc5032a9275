/*
 * Positive-button callback for the exit prompt: it dismisses the dialog, marks the fragment ready
 * to exit, clears its unused instances, then triggers back navigation.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import android.content.DialogInterface

class ExitConfirmYesHandler(
    private val fragment: CreateReservationFragment
) : Function1<DialogInterface, Unit> {

    override fun invoke(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
        fragment.isReadyForExit = true
        fragment.clearUnusedInstances()
        fragment.activity?.onBackPressed()
    }
}
