/*
 * Fills an Anko alert with the exit confirmation buttons: Yes runs ExitConfirmYesHandler against
 * the fragment, and No runs ExitConfirmNoHandler, which only dismisses.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

class ExitConfirmAlertInitializer(
    private val fragment: CreateReservationFragment
) : Function1<AlertBuilder<*>, Unit> {

    override fun invoke(alertBuilder: AlertBuilder<*>) {
        // Labels are read from the fragment's resources, so the fragment must be attached when
        // this runs.
        alertBuilder.positiveButton(
            fragment.resources.getString(R.string.common_yes),
            ExitConfirmYesHandler(fragment)
        )
        alertBuilder.negativeButton(
            fragment.resources.getString(R.string.common_no),
            ExitConfirmNoHandler()
        )
    }
}
