package com.sollarix.core.service.request

/**
 * New order of the entities under a parent (ids as text, first shown first).
 */
data class AssortmentBody(
    val parentId: String?,
    val parentType: String?,
    val entityType: String,
    val sortedIds: List<String>
)
