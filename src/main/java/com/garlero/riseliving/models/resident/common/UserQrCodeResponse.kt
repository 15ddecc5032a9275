package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName

/** The signed-in user's QR code (the text the profile encodes as the QR image). */
class UserQrCodeResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("qr_code")
    var qrCode: String? = null
}
