package com.sollarix.core.service.response

/**
 * A routine of a unit as a scene lists it (scenes may be run by routines).
 */
data class RoutineResponse(
    val id: Long,
    val unit: Long?,
    val name: String?,
    val active: Boolean?
)
