/*
 * Gson target for the single-assignment lookup; any field the reply omits stays null.
 */
package com.garlero.riseliving.models.common.assignments

import com.garlero.riseliving.ui.common.assignments.model.AssignmentResult
import com.google.gson.annotations.SerializedName

/** One assignment (GET api/assignments/{id}); status true when found. */
class AssignmentDetailResponse {
    /**
     * Null when the reply carries no status, which is distinct from false.
     */
    @SerializedName("status")
    var status: Boolean? = null

    @SerializedName("msg")
    var errorMessage: String? = null

    @SerializedName("data")
    var data: AssignmentResult? = null
}
