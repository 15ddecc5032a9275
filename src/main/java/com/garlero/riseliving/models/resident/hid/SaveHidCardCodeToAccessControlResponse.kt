package com.garlero.riseliving.models.resident.hid

import com.google.gson.annotations.SerializedName

/** Whether the server saved the resident's HID card code at the property's access control. */
class SaveHidCardCodeToAccessControlResponse {
    @SerializedName("success")
    var success: Boolean? = null

    @SerializedName("msg")
    var msg: String? = null
}
