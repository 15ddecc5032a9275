package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName

/** The device a request comes from, sent with home check, sign-in and the push-token update. */
class DeviceInfo {
    @SerializedName("device_token")
    var deviceToken: String? = null

    @SerializedName("model")
    var model: String? = null

    @SerializedName("platform")
    var platform: String? = null

    @SerializedName("uuid")
    var uuid: String? = null

    @SerializedName("location_sharing_enabled")
    var locationSharingEnabled: Boolean? = null

    @SerializedName("end_point_id")
    var endPointId: String? = null
}
