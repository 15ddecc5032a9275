package com.garlero.riseliving.models.common.assignments

import com.garlero.riseliving.ui.common.assignments.model.AssignmentResult
import com.google.gson.annotations.SerializedName

/** The answer to a new or edited assignment: status true and the stored assignment, or the server's message. */
class AddAssignmentResponse {
    @SerializedName("status")
    var status: Boolean = false

    @SerializedName("msg")
    var message: String? = null

    @SerializedName("data")
    var data: AssignmentResult? = null
}
