/*
 * The server's reply to a push-token registration, carrying a status code and a message.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName

class UpdateTokenResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    override fun toString(): String = "UpdateTokenResponse(code=$code, msg=$msg)"
}
