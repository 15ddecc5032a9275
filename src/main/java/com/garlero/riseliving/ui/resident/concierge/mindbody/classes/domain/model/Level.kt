/*
 * Holds one level record: numeric id, name and untyped description.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model

import java.io.Serializable

data class Level(
    val Description: Any,
    val Id: Int,
    val Name: String
): Serializable
