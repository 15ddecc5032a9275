package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.SerializedName

/** The package rooms of a property. */
class PackageRoomListResponse {
    @SerializedName("results")
    var packageRooms: List<PackageRoom>? = null
}
