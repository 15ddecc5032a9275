/*
 * Builds a Unit from just an id, with building defaulting to -1.
 */
@file:JvmName("UnitKt")

package com.sollarix.core.model.unit

fun generateMockUnit(
    id: Long,
    building: Long = -1,
    name: String = "",
): Unit {
    return Unit(
        id = id,
        building = building,
        name = name,
    )
}
