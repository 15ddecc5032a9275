package com.garlero.riseliving.models.staff

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.common.DeviceInfo

/** Sign-in with e-mail and password, or with an Auth0 token in place of the password. */
class LoginRequest {
    @SerializedName("email")
    var email: String? = null

    @SerializedName("password")
    var password: String? = null

    @SerializedName("auth0_token")
    var auth0Token: String? = null

    @SerializedName("version")
    var version: String? = null

    @SerializedName("device_info")
    var deviceInfo: DeviceInfo = DeviceInfo()
}
