package com.sollarix.core.model.action

/**
 * An action chosen for a scene that is not on the server yet.
 */
data class PendingSceneAction(
    val featureId: Long,
    val value: Float,
    val deviceId: Long? = null
)
