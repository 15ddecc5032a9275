package com.garlero.riseliving.ui.resident.automation.salto.model

import com.google.gson.annotations.SerializedName

/**
 * The resident's Salto mobile key (mkey) data; action "salto_login" when the server needs the
 * user to sign in to Salto again. errorMessage is set by the repository on a failed call.
 */
class SaltoMkeyDataResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("action")
    var action: String? = null

    @SerializedName("salto_mkey_data")
    var saltoMkeyData: String? = null

    var errorMessage: String? = null
}
