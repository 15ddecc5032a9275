package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/** The answer to making a saved card the default one or deleting it: the server's message. */
class CardUpdateResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var message: String? = null
}
