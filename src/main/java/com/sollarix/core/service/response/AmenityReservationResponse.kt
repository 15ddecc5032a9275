/*
 * Immutable value holder for one amenity reservation, with dates kept as strings and only the
 * status allowed to be null.
 */
package com.sollarix.core.service.response

data class AmenityReservationResponse(
    val id: Long,
    val amenityId: Long,
    val residentId: Long,
    val startDate: String,
    val endDate: String,
    val name: String,
    val amenityName: String,
    val status: String?
)
