package com.garlero.riseliving.models.common.mobilekey.openpath

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to the OpenPath user registration and to the setup token request: the
 * OpenPath user and the setup (mobile access) token the SDK provisions with; msg on failure.
 */
class AddOpenPathUserResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var openPathData: OpenPathTokenData? = null
}
