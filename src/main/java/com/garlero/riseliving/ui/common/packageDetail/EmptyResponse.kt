package com.garlero.riseliving.ui.common.packageDetail

import com.google.gson.annotations.SerializedName

/** The answer of a package change that carries no data, only the server's message. */
class EmptyResponse {
    @SerializedName("msg")
    var msg: String? = null
}
