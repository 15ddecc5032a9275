package com.garlero.riseliving.models.common.mobilekey

import com.google.gson.annotations.SerializedName

/** The server's answer to a saved access log entry. */
class AccessLogResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("id")
    var id: String? = null
}
