/*
 * Stores the chosen booking mode in the fragment's data bundle under IS_FULL_DAY_HOURLY, then
 * shows the disclaimer.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import com.garlero.riseliving.ui.resident.reservations.detailsReservationsAvailable.BookingTypePickerFragment

class BookingTypeListener(private val fragment: AmenityDetailsFragment) :
    BookingTypePickerFragment.Listener {
    override fun onClickMulti() {
        // Written before showDisclaimer runs, so the bundle already holds the choice.
        fragment.dataBundle.putBoolean("IS_FULL_DAY_HOURLY", true)
        fragment.showDisclaimer()
    }

    override fun onClickSingle() {
        fragment.dataBundle.putBoolean("IS_FULL_DAY_HOURLY", false)
        fragment.showDisclaimer()
    }
}
