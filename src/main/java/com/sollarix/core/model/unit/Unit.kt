/*
 * Stores units as a Room table keyed by id, each holding a building id and a name.
 */
package com.sollarix.core.model.unit

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.sollarix.core.service.response.UnitResponse

@Entity
data class Unit(
    @PrimaryKey val id: Long,
    val building: Long,
    val name: String,
) {
    @Ignore
    constructor(unitResponse: UnitResponse) : this(
        id = unitResponse.id,
        building = unitResponse.building,
        name = unitResponse.name,
    )
}
