package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName

/** A new package pick-up pin code issued for the resident. */
class GenerateAddPinCodeResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("pin_code")
    var pinCode: String? = null
}
