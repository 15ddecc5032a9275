/*
 * Describes a scene with its feature actions, and optionally its unit, background photo and unit
 * routines.
 */
package com.sollarix.core.service.response

data class SceneResponse(
    val id: Long,
    val unit: Long?,
    val name: String,
    val backgroundPhoto: String?,
    val featureActions: List<ActionResponse>,
    val unitRoutines: List<RoutineResponse>?
)
