package com.garlero.riseliving.ui.common.reservation.details

/**
 * The status a returned booking takes (staff take back a non-calendar amenity item, such as a
 * borrowed key or cart, when the resident brings it back); the same code as the booking status 11.
 */
enum class ReservationReturnBookingStatus(val status: Int) {
    RETURNED(11)
}
