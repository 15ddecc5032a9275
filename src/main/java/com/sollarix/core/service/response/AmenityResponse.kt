/*
 * Immutable value holder for one amenity; occupancy limit, rules, description and the approval
 * flag may be null.
 */
package com.sollarix.core.service.response

data class AmenityResponse(
    val id: Long,
    val buildingId: Long,
    val name: String,
    val type: String,
    val occupancyLimit: Int?,
    val rules: String?,
    val description: String?,
    val requireApproval: Boolean?
)
