/*
 * Routes a book-now event from the amenity details fragment to the matching booking screen,
 * ignoring the Boolean value it receives.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

class AmenityBookingObserver(private val fragment: AmenityDetailsFragment) :
    (Boolean) -> Unit {
    override fun invoke(isSubscribed: Boolean) {
        // User type "3" is checked first and overrides the "type" argument.
        if(fragment.dataManager.getUserType() == "3") {
            fragment.callOnBookNow()
        } else if (fragment.arguments?.getInt("type") == 2) {
            // Any other bookingType, including null, goes to hourly booking.
            if(fragment.availableReservationsItem?.bookingType == "slotwise")
                fragment.goToSlotBasedAmenityBooking(fragment.dataBundle)
            else
                fragment.gotoHourlyAmenityBooking(fragment.dataBundle)
        } else
            fragment.openNewBookingFullDailyFragment()
    }
}
