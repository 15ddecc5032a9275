/*
 * Bundles a guest id, date and time window, weekdays and access options into one request body.
 */
package com.sollarix.core.service.request

import com.sollarix.core.model.accessoption.BuildingAccessOption

data class VirtualKeyBody(
    val guestId: Long,
    val startDate: String,
    val endDate: String,
    val startTime: String,
    val endTime: String,
    val daysOfWeek: String,
    val continuous: Boolean,
    val message: String?,
    val accessOptions: List<BuildingAccessOption>
)
