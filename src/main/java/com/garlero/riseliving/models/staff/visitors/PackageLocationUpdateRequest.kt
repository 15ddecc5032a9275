package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.SerializedName

/** Moves a package to another package room of the property. */
class PackageLocationUpdateRequest {
    @SerializedName("property_id")
    var propertyId: String? = null

    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("package_room_id")
    var roomId: String? = null
}
