package com.garlero.riseliving.models.staff.valet

import com.google.gson.annotations.SerializedName

/** Staff mark a valet request ready (completed), naming the vehicle brought round where they give one. */
class CompleteValetRequest {
    @SerializedName("vehicle_name")
    var vehicleName: String? = null
}
