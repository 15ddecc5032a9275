/*
 * Holds a tree of ordered id lists, where each node can nest child assortments.
 */
package com.sollarix.core.service.response

data class AssortmentResponse (
    val parentId: String?,
    val parentType: String?,
    val entityType: String,
    val sortedIds: List<String>,
    val children: List<AssortmentResponse>?
)
