package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.SerializedName

/** The answer to a deleted assignment; errorMessage is set on the device for a failed call. */
class DeleteAssignmentResponse {
    @SerializedName("status")
    var status: Boolean = false

    @SerializedName("msg")
    var msg: String? = null

    var errorMessage: String? = null
}
