/*
 * Carries a unit's id, building id, name and a nullable hub list.
 */
package com.sollarix.core.service.response

data class UnitResponse(
    val id: Long,
    val building: Long,
    val name: String,
    val hubs: List<HubResponse>?
)
