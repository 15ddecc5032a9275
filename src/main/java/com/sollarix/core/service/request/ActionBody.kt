package com.sollarix.core.service.request

/**
 * Body of a new scene action: set feature to value when the scene runs.
 */
data class ActionBody(
    val scene: Long,
    val feature: Long,
    val value: Float
)
