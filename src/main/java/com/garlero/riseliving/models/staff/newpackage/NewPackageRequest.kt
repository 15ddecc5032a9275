package com.garlero.riseliving.models.staff.newpackage

import com.google.gson.annotations.SerializedName

/**
 * A package the front desk logs (CreateNewPackageActivity): [data] goes as the JSON "data" part,
 * [packageImages] (paths of the compressed photos) as the images[i] file parts.
 */
class NewPackageRequest {
    var data = Data()
    var packageImages: List<String> = ArrayList()

    class Data {
        @SerializedName("property_id")
        var propertyId: String? = null
        @SerializedName("carrier")
        var carrier: String? = null
        /** The residents told of the package (the chosen resident). */
        @SerializedName("notify_id")
        var notifyId: List<String>? = null
        @SerializedName("units_id")
        var unitsId: String? = null
        @SerializedName("package_room_id")
        var packageRoomId: String? = null
        /** How the package was entered (the scan type: "3" manual). */
        @SerializedName("package_type")
        var packageType: String? = null
        /** Kept for the messages about the package; not sent. */
        @Transient
        var residentName: String? = null
    }
}
