package com.garlero.riseliving.ui.resident.automation.salto.model

import com.google.gson.annotations.SerializedName

class SaltoSdkApiKeyData {
    @SerializedName("salto_api_key")
    var saltoApiKey: String? = null
}

/** The property's Clay SDK API key. errorMessage is set by the repository on a failed call. */
class SaltoSdkApiKeyResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: SaltoSdkApiKeyData? = null

    var errorMessage: String? = null
}
