package com.sollarix.core.model.scene

import com.sollarix.core.model.action.SceneAction

/**
 * A scene together with its stored actions.
 */
data class SceneWithActions(
    val scene: Scene,
    val actions: List<SceneAction>
)
