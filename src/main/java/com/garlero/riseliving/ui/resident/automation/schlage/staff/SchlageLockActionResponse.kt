package com.garlero.riseliving.ui.resident.automation.schlage.staff

import com.google.gson.annotations.SerializedName

/** Answer to a remote unlock of a Schlage device: the device's status after it. */
class SchlageLockActionResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("status")
    var status: String? = null
}
