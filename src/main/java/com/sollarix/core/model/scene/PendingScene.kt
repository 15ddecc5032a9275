package com.sollarix.core.model.scene

import com.sollarix.core.model.action.PendingSceneAction

/**
 * A scene the resident is composing and has not created on the server yet.
 */
data class PendingScene(
    val unit: Long,
    val name: String,
    val backgroundPhoto: String? = null,
    val actions: List<PendingSceneAction> = emptyList()
)
