package com.garlero.riseliving.models.resident.iBeacon

import com.google.gson.annotations.SerializedName

/**
 * Answer to a door opening through the server (the door controller opens the door). doorId and
 * errorMessage are set by the repository when the call failed.
 */
class OpenAuthenticatedDoorResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("door_id")
    var doorId: String? = null

    var errorMessage: String? = null
}
