package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A room layout an amenity can be booked in (for example "Hall" for 40 people); the resident picks
 * one while booking and the booking keeps its id as the selected layout.
 */
open class LayoutResponse(
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("name")
    open var name: String? = null,
    @SerializedName("capacity")
    open var capacity: Double? = null,
    @SerializedName("image")
    open var image: String? = null,
) : RealmObject()
