/*
 * Gson sign-out answer; code and msg stay null when absent.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.SerializedName

class LogOutResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null
}
