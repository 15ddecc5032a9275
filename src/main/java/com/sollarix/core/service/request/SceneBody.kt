package com.sollarix.core.service.request

/**
 * Body of a scene creation or rename.
 */
data class SceneBody(
    val unit: Long?,
    val name: String,
    val backgroundPhoto: String? = null
)
