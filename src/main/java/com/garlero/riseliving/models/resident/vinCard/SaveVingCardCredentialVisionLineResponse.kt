package com.garlero.riseliving.models.resident.vinCard

import com.google.gson.annotations.SerializedName

/** Answer to saving the resident's VingCard credential in Visionline (code 200 = saved). */
class SaveVingCardCredentialVisionLineResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("err")
    var err: String? = null
}
