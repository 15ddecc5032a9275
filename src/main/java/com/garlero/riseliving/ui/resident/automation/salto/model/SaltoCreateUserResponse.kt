package com.garlero.riseliving.ui.resident.automation.salto.model

import com.google.gson.annotations.SerializedName

/**
 * Answer to a Salto account registration or verification resend; action is set when the email is
 * already known to Salto. errorMessage is set by the repository on a failed call.
 */
class SaltoCreateUserResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("action")
    var action: String? = null

    var errorMessage: String? = null
}
