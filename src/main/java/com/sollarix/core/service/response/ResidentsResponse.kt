package com.sollarix.core.service.response

/**
 * One residency of the signed-in account: the resident (id) of a unit in a building.
 */
data class ResidentsResponse(
    val id: Long,
    val accountId: Long,
    val unit: Long,
    val buildingId: Long,
    val unitName: String,
    val dateFrom: String,
    val dateTo: String?,
    val tenant: Boolean,
    val suspended: Boolean,
    val email: String,
    val firstName: String?,
    val lastName: String?
)
