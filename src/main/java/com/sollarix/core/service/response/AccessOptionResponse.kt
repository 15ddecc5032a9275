/*
 * Immutable record of an access option, linked to its building by id.
 */
package com.sollarix.core.service.response

data class AccessOptionResponse(
    val id: Long,
    val name: String,
    val description: String,
    val buildingId: Long
)
