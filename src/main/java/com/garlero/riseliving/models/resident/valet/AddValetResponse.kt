package com.garlero.riseliving.models.resident.valet

import com.google.gson.annotations.SerializedName

/** The answer to a valet request: code 400 with the server's message when the request is refused. */
class AddValetResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var message: String? = null

    var errorMessage: String? = null
}
