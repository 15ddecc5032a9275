/*
 * Drives the amenity details fragment from the detail request's Loading, Failure and Success
 * states. Loading and Failure change the spinner only while dataExistInDB is false. Success shows
 * the content, filters the custom booking questions through the shared view model, stores the
 * amenity there, and saves it asynchronously; AmenityDbSaveListener then renders it and sets
 * dataExistInDB.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.reservations.AmenityDetailResponse
import com.garlero.riseliving.visible

class AmenityDetailsResultObserver(private val fragment: AmenityDetailsFragment) :
    (Result<Any?>) -> Unit {
    override fun invoke(response: Result<Any?>) {
        when (response) {
            is Result.Loading -> {
                // With stored data already shown, a reload keeps the content visible instead of
                // swapping in the spinner.
                if(!fragment.dataExistInDB) {
                    fragment.fragmentAmenityDetailsBinding?.nestedScrollView?.gone()
                    fragment.fragmentAmenityDetailsBinding?.pbContentLoading?.visible()
                }
            }

            is Result.Failure -> {
                if(!fragment.dataExistInDB) {
                    fragment.fragmentAmenityDetailsBinding?.pbContentLoading?.gone()
                }
                // The error is shown whether or not stored data exists.
                fragment.displayError(response.exception.message)
            }

            is Result.Success -> {
                fragment.fragmentAmenityDetailsBinding?.nestedScrollView?.visible()
                fragment.fragmentAmenityDetailsBinding?.pbContentLoading?.gone()
                val amenityResponse = response.data as AmenityDetailResponse
                val amenity = amenityResponse.availableReservationsItem
                amenity?.let {
                    amenity.customBookingQuestions =
                        fragment.reservationSharedViewModel.getOnlyAllowedItems(amenity.customBookingQuestions)
                }
                // Assigned even when null, replacing any earlier item.
                fragment.reservationSharedViewModel.availableReservationsItem = amenity
                amenity?.let {
                    fragment.dbHelper.saveAmenityListToDBAsync(
                        arrayListOf(it),
                        AmenityDbSaveListener(fragment, it)
                    )
                }
            }
        }
    }
}
