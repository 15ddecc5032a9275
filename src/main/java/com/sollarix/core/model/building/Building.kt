/*
 * Room entity for a building, stored from its own columns or built from a BuildingResponse, whose
 * unit string is mapped onto BuildingTemperatureUnit.
 */
package com.sollarix.core.model.building

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.sollarix.core.service.response.BuildingResponse

@Entity
data class Building(
        @PrimaryKey
        val id: Long,
        val city: String,
        val state: String,
        val facilityName: String?,
        val unitCount: Long?,
        val timezoneName: String,
        val temperatureUnits: BuildingTemperatureUnit
) {
    /**
     * Hidden from Room, which builds rows with the primary constructor. The unit string must equal
     * an enum's string exactly, so "C" gives C while "c" falls back to UNKNOWN.
     */
    @Ignore
    constructor(buildingResponse: BuildingResponse) : this(
            buildingResponse.id,
            buildingResponse.city,
            buildingResponse.state,
            buildingResponse.facilityName,
            buildingResponse.unitCount,
            buildingResponse.timezoneName,
            BuildingTemperatureUnit.values().firstOrNull {it.buildingTemperatureUnitString == buildingResponse.temperatureUnits} ?: BuildingTemperatureUnit.UNKNOWN
    )
}
