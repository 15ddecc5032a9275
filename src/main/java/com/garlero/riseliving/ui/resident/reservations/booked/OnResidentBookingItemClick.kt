/*
 * Callbacks the reservation adapter fires for row taps and status-label taps.
 */
package com.garlero.riseliving.ui.resident.reservations.booked

interface OnResidentBookingItemClick {
    fun onItemClick(amenityId : Int)
    fun onStatusItemClick(position: Int)
}
