package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.SerializedName

/** A problem a work order of a category can be about (for example "Leaking faucet" of "Plumbing"). */
class WorkOrderProblem(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null,
)
