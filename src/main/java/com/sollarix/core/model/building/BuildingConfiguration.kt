/*
 * Room entity for one building's feature flags, tied to its building by buildingId and copied
 * field for field from a BuildingConfigurationResponse.
 */
package com.sollarix.core.model.building

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.sollarix.core.service.response.BuildingConfigurationResponse

@Entity
data class BuildingConfiguration(
        @PrimaryKey
        val id: Long,
        val buildingId: Long,
        val butterflyMxVisitorCalling: Boolean,
        val guestAccess: Boolean,
        val soSecure: Boolean
) {
    /**
     * Hidden from Room, so rows are always read through the primary constructor.
     */
    @Ignore
    constructor(buildingConfigurationResponse: BuildingConfigurationResponse) : this(
            buildingConfigurationResponse.id,
            buildingConfigurationResponse.buildingId,
            buildingConfigurationResponse.butterflyMxVisitorCalling,
            buildingConfigurationResponse.guestAccess,
            buildingConfigurationResponse.soSecure
    )
}
