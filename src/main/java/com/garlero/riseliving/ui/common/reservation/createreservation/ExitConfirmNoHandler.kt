/*
 * Negative-button callback that only dismisses the dialog and leaves the fragment untouched.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import android.content.DialogInterface

class ExitConfirmNoHandler : Function1<DialogInterface, Unit> {

    override fun invoke(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
    }
}
