package com.garlero.riseliving.models.resident.schindler

import com.garlero.riseliving.ui.common.ListItemViewModel
import com.google.gson.annotations.SerializedName

/** One of the resident's recent elevator calls: from the terminal's floor to the destination (a row of the recent list). */
class RecentElevatorItem(
    @SerializedName("_id")
    var id: String? = null,
    @SerializedName("terminal_id")
    var terminalId: String? = null,
    @SerializedName("current_floor")
    var currentFloor: ElevatorFloor? = null,
    @SerializedName("destination_floor")
    var destinationFloor: ElevatorFloor? = null,
) : ListItemViewModel()

/** The resident's recent elevator calls, newest first (data). */
class RecentElevatorResponse(
    @SerializedName("msg")
    var msg: String? = null,
    @SerializedName("data")
    var data: ArrayList<RecentElevatorItem>? = null,
    @Transient
    var errorMessage: String? = null,
)
