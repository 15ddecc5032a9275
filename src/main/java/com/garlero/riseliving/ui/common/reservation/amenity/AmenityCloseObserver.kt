/*
 * Passes the close flag to the shared view model, then leaves the current screen.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

class AmenityCloseObserver(private val fragment: AmenityDetailsFragment) :
    (Boolean) -> Unit {
    override fun invoke(close: Boolean) {
        fragment.reservationSharedViewModel.closeAmenityListScreen.postValue(close)
        // Does nothing to navigation when the fragment has no activity.
        fragment.activity?.onBackPressed()
    }
}
