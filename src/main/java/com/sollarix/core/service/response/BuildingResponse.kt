/*
 * Describes one building's location, names, optional facility name and unit count, time zone, and
 * temperature units.
 */
package com.sollarix.core.service.response

data class BuildingResponse (
    val id: Long,
    val city: String,
    val state: String,
    val name: String,
    val facilityName: String?,
    val unitCount: Long?,
    val timezoneName: String,
    val temperatureUnits: String
)
