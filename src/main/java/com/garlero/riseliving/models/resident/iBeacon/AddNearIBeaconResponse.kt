package com.garlero.riseliving.models.resident.iBeacon

import com.google.gson.annotations.SerializedName

/** The server's answer to a beacon report: what it did with it (e.g. the door it opened). */
class AddNearIBeaconResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("door_opened")
    var doorOpened: Boolean? = null

    override fun toString(): String = "AddNearIBeaconResponse(code=$code, msg=$msg, doorOpened=$doorOpened)"
}
