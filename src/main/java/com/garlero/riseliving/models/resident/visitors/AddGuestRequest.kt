package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.SerializedName

/**
 * Body of the add-guest call: who the guest is and whom they visit. A resident sends their own
 * id as resident and notified user; staff name the resident and the unit.
 */
class AddGuestRequest : AddBulkGuestData() {
    @SerializedName("notify_id")
    var notifyId: String? = null

    @SerializedName("resident_id")
    var residentId: String? = null

    @SerializedName("unit_number")
    var unitNumber: String? = null

    @SerializedName("units_id")
    var unitsId: String? = null
}
