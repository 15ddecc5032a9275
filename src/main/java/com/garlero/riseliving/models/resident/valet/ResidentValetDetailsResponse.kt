package com.garlero.riseliving.models.resident.valet

import com.garlero.riseliving.ui.resident.valet.model.ValetItem
import com.google.gson.annotations.SerializedName

/** One valet request with its state, as the details screens show it. */
class ResidentValetDetailsResponse {
    @SerializedName("data")
    var serviceData: ValetItem? = null

    @SerializedName("msg")
    var message: String? = null

    var errorMessage: String? = null
}
