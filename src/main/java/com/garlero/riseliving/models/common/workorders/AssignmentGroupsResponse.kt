/*
 * Gson fills the group list from "result"; count stays 0 when that key is absent.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.SerializedName

class AssignmentGroupsResponse {
    @SerializedName("result")
    var assignmentGroupsList: ArrayList<AssignmentGroups>? = null

    @SerializedName("count")
    var count: Int = 0
}
