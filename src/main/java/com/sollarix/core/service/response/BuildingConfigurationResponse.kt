/*
 * Holds three boolean feature flags, tied to one building by its id.
 */
package com.sollarix.core.service.response

data class BuildingConfigurationResponse (
    val id: Long,
    val buildingId: Long,
    val butterflyMxVisitorCalling: Boolean,
    val guestAccess: Boolean,
    val soSecure: Boolean
)
