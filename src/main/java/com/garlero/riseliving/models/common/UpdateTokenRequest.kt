package com.garlero.riseliving.models.common

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.common.DeviceInfo

/** Registers the device's push token for the signed-in user. */
class UpdateTokenRequest {
    @SerializedName("device_info")
    var deviceInfo: DeviceInfo = DeviceInfo()

    @SerializedName("app_type")
    var appType: String? = null
}
