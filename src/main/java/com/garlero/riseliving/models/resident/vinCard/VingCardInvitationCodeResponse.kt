package com.garlero.riseliving.models.resident.vinCard

import com.google.gson.annotations.SerializedName

/** The VingCard (ASSA ABLOY) invitation code for this device's endpoint; also the revoke answer. */
class VingCardInvitationCodeResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("invitation_code")
    var invitationCode: String? = null

    @SerializedName("err")
    var err: String? = null
}
