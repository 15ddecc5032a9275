/*
 * After an amenity is saved to the database, shows it on the details fragment and flags that
 * stored data exists.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem

class AmenityDbSaveListener(private val fragment: AmenityDetailsFragment,
                            private val item: AvailableReservationsItem) :
    OnDBDataLoadedListener {
    override fun onDBDataSaved() {
        // Skips the callback if the fragment was removed while the save ran.
        if(fragment.isAdded) {
            fragment.availableReservationsItem = item
            fragment.setAmenityDetails()
            // Once set, later Loading and Failure results leave the shown content in place.
            fragment.dataExistInDB = true
        }
    }
}
