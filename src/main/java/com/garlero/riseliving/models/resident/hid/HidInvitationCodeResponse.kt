package com.garlero.riseliving.models.resident.hid

import com.google.gson.annotations.SerializedName

class HidEdgeAddress {
    @SerializedName("edge")
    var edge: String? = null

    @SerializedName("cloud")
    var cloud: String? = null
}

class HidData {
    /** The Origo invitation code the endpoint is set up with. */
    @SerializedName("token")
    var token: String? = null

    @SerializedName("edge_address")
    var edgeAddress: HidEdgeAddress? = null
}

/** The HID Origo invitation for this device's endpoint. */
class HidInvitationCodeResponse {
    @SerializedName("success")
    var success: Boolean? = null

    @SerializedName("data")
    var hidData: HidData? = null

    @SerializedName("invitation_code")
    var invitationCode: String? = null

    @SerializedName("err")
    var err: String? = null
}
