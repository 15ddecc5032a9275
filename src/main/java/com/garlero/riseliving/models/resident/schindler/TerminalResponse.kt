package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.SerializedName

/** A terminal of the elevator system: the panel on a floor where elevators are called. */
class ElevatorTerminal(
    @SerializedName("_id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("floor")
    var floor: ElevatorFloor? = null,
)

/** The terminals of the resident's property (data). */
class TerminalResponse(
    @SerializedName("msg")
    var msg: String? = null,
    @SerializedName("data")
    var data: ArrayList<ElevatorTerminal>? = null,
    @Transient
    var errorMessage: String? = null,
)

/** One terminal (data). */
class TerminalDetailResponse(
    @SerializedName("msg")
    var msg: String? = null,
    @SerializedName("data")
    var data: ElevatorTerminal? = null,
    @Transient
    var errorMessage: String? = null,
)
