package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName

/**
 * Body of the home check (session check at start). lastValidatedAt is the server time of the last
 * validation; usingToken tells the server that the app authenticates with the bearer token rather
 * than cookies; checkForUpgrade asks for the soft-upgrade answer.
 */
class HomeCheckRequest {
    @SerializedName("version")
    var version: String? = null

    @SerializedName("device_info")
    var deviceInfo: DeviceInfo = DeviceInfo()

    @SerializedName("last_validated_at")
    var lastValidatedAt: String? = null

    @SerializedName("using_token")
    var usingToken: Boolean = false

    @SerializedName("check_for_upgrade")
    var checkForUpgrade: Boolean = false
}
