package com.garlero.riseliving.models.resident.reservations

import com.garlero.riseliving.models.common.Image
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/**
 * A room layout an amenity can be booked in (for example "Hall" for 40 people); the resident picks
 * one while booking and the booking keeps its id as the selected layout. Its pictures show on the
 * amenity's details (AmenityImageClickListener opens the first of each).
 */
open class LayoutResponse(
    @SerializedName("id")
    open var id: String? = null,
    @SerializedName("name")
    open var name: String? = null,
    @SerializedName("capacity")
    open var capacity: Double? = null,
    @SerializedName("images")
    open var images: RealmList<Image>? = null,
) : RealmObject()
