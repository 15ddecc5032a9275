package com.garlero.riseliving.ui.common.reservation.amenity

/**
 * The filter of the staff reservation list: a date (or a range when isMultipleDate), the chosen
 * amenity ids and booking status codes. Empty values mean no restriction.
 */
class StaffReservationFilterModel(
    var startDate: String = "",
    var endDate: String = "",
    var isMultipleDate: Boolean = false,
    var listAmenity: ArrayList<String> = arrayListOf(),
    var listStatus: ArrayList<String> = arrayListOf(),
)
