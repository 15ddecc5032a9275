package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName

/** The server's answer to a language change: the user's stored locale and a message to show. */
class ChangeLanguageResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("locale")
        var locale: String? = null
    }
}
