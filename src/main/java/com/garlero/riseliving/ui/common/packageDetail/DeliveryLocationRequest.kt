package com.garlero.riseliving.ui.common.packageDetail

import com.google.gson.annotations.SerializedName

/**
 * Where packages were delivered for a resident: inside the unit or outside it (exactly one of the
 * two flags is 1).
 */
class DeliveryLocationRequest {
    @SerializedName("resident_id")
    var residentId: String? = null

    @SerializedName("property_id")
    var propertyId: String? = null

    @SerializedName("delivered_inside")
    var deliveredInside: Int = 0

    @SerializedName("delivered_outside")
    var deliveredOutside: Int = 0

    @SerializedName("package_ids")
    var packageId: ArrayList<String> = ArrayList()
}
