package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.SerializedName

/** A floor the elevator system serves: its id, its name and the name shown in the building. */
class ElevatorFloor(
    @SerializedName("_id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("display_name")
    var displayName: String? = null,
)

/** The floors the resident may go to from a terminal (floors); msg says why there are none. */
class FloorResponse(
    @SerializedName("msg")
    var msg: String? = null,
    @SerializedName("floors")
    var floorList: ArrayList<ElevatorFloor>? = null,
    @Transient
    var errorMessage: String? = null,
)
