package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model

/**
 * Asks the price of booking an amenity from timeFrom to timeTo (or its slot slotId); the flags
 * tell that the start or the end falls on the day after the chosen date (overnight hours).
 */
class GetBookingCostPriceRequest(
    var amenityId: String? = null,
    var timeFrom: String? = null,
    var timeTo: String? = null,
    var slotId: String? = null,
    var isStartingOnNextDay: Boolean = false,
    var isEndingOnNextDay: Boolean = false,
)
