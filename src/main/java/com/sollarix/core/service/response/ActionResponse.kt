/*
 * Immutable action record holding nullable device, room, scene, routine and feature ids plus a
 * float value.
 */
package com.sollarix.core.service.response

data class ActionResponse(
    val id: Long,
    val device: Long?,
    val room: Long?,
    val scene: Long?,
    val routine: Long?,
    val feature: Long?,
    val active: Boolean,
    val value: Float,
    val canDelete: Boolean
)
