package com.sollarix.core.model.assortment

import com.sollarix.core.service.response.AssortmentResponse

/**
 * The resident's order of entities (scenes, rooms, ...) under a parent: sortedIds holds the
 * entity ids as text, first shown first.
 */
data class Assortment(
    val parentId: String?,
    val parentType: String?,
    val entityType: String,
    val sortedIds: List<String>,
    val children: List<Assortment>
) {
    constructor(assortmentResponse: AssortmentResponse) : this(
        assortmentResponse.parentId,
        assortmentResponse.parentType,
        assortmentResponse.entityType,
        assortmentResponse.sortedIds,
        assortmentResponse.children.orEmpty().map { Assortment(it) }
    )

    /** Position of each id: id text to its index in sortedIds. */
    fun positions(): Map<String, Int> = sortedIds.withIndex().associate { it.value to it.index }
}
