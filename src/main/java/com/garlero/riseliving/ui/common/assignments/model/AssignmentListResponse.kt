package com.garlero.riseliving.ui.common.assignments.model

import com.google.gson.annotations.SerializedName

/**
 * One page of assignments (GET api/assignments): the server's results and the number of all that
 * match (count). assignmentsList holds the rows made from results on the device; errorMessage is
 * set on the device for a failed call.
 */
class AssignmentListResponse {
    @SerializedName("results")
    var results: List<AssignmentResult>? = null

    @SerializedName("count")
    var count: Int = 0

    @SerializedName("msg")
    var msg: String? = null

    var errorMessage: String? = null
    var assignmentsList: ArrayList<Assignments>? = null
}
