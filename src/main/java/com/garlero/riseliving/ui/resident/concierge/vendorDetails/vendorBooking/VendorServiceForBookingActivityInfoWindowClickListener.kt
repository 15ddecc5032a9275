/*
 * Answers a tap on a map marker's info window with a short toast showing that marker's id, using
 * the activity as the context.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking

import android.widget.Toast
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class VendorServiceForBookingActivityInfoWindowClickListener(
    private val activity: VendorServiceForBookingActivity
) : GoogleMap.OnInfoWindowClickListener {
    override fun onInfoWindowClick(marker: Marker) {
        Toast.makeText(
            activity, "onInfoWindowClick id " + marker.id,
            Toast.LENGTH_SHORT
        ).show()
    }
}
