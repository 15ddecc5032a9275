/*
 * Holds one amenity's id and name, nested in Location's amenities list.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model

import java.io.Serializable

data class MindbodyAmenity(
    val Id: Int,
    val Name: String
): Serializable
