package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.SerializedName

/**
 * A call of the elevator from the terminal's floor to floorId; nfc tells that the resident tapped
 * the terminal (physical presence), false for a call picked on the screen.
 */
class CallElevatorRequest(
    @SerializedName("terminal_id")
    var terminalId: String? = null,
    @SerializedName("floor_id")
    var floorId: String? = null,
    @SerializedName("nfc")
    var nfc: Boolean = false,
)

/** The elevator system's answer to a call: msg tells the resident which elevator comes (data: the call). */
class CallElevatorResponse(
    @SerializedName("msg")
    var msg: String? = null,
    @SerializedName("data")
    var data: RecentElevatorItem? = null,
    @Transient
    var errorMessage: String? = null,
)
