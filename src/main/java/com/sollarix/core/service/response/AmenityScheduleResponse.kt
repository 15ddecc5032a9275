/*
 * Immutable value holder for one amenity schedule; only id, amenityId and daysOfWeek are non-null.
 */
package com.sollarix.core.service.response

data class AmenityScheduleResponse(
    val id: Long,
    val amenityId: Long,
    val startDate: String?,
    val endDate: String?,
    val startTime: String?,
    val endTime: String?,
    val daysOfWeek: String,
    val timeSlotMinutes: Int?,
    val type: String?
)
