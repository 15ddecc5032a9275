package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model

/**
 * Which slots (or days) of an amenity to ask for: from startDate to endDate ("yyyy-MM-dd").
 * isHourlyTimeSlotRequest: an hourly booking screen, whose list gets a date header
 * (dateForOvernight) before the slots of the next day; loadedMonthYearString tags the month of a
 * days request.
 */
class GetSlotAvailabilityRequest(
    var amenityId: String? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    var isHourlyTimeSlotRequest: Boolean = false,
    var dateForOvernight: String? = null,
    var loadedMonthYearString: String? = null,
)
