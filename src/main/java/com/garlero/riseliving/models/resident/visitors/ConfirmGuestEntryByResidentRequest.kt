package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.SerializedName

/** The resident's answer to a guest calling from a kiosk: let the guest in (true) or not (false). */
class ConfirmGuestEntryByResidentRequest {
    @SerializedName("confirm_status")
    var confirmStatus: Boolean? = null

    @SerializedName("guest_id")
    var guestId: String? = null

    @SerializedName("kiosk_id")
    var kiosId: String? = null

    @SerializedName("service_id")
    var serviceId: String? = null

    @SerializedName("loggedinuserid")
    var loggedinuserid: String? = null
}
