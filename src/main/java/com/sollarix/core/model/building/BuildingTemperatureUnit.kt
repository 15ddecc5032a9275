/*
 * Temperature units a building can use, each paired with the exact string that Building matches
 * against its response.
 */
package com.sollarix.core.model.building

enum class BuildingTemperatureUnit(val buildingTemperatureUnitString: String) {
    F(buildingTemperatureUnitString = "F"),
    C(buildingTemperatureUnitString = "C"),
    UNKNOWN(buildingTemperatureUnitString = "UNKNOWN")
}
