package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.SerializedName

/** An add-on that can be booked with an amenity (for example chairs or a projector): its id, name and image. */
class AddonAmenityId {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("image")
    var image: String? = null
}
