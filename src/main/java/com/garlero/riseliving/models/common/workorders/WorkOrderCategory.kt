package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.SerializedName

/** A work-order category of a property with its problems (for example "Plumbing"). */
class WorkOrderCategory(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("problems")
    var problems: ArrayList<WorkOrderProblem>? = null,
)
