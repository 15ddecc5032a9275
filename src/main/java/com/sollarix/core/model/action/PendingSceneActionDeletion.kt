package com.sollarix.core.model.action

/**
 * The resident removed every action of this device from the scene being edited.
 */
data class PendingSceneActionDeletion(
    val deviceId: Long
)
