package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.SerializedName

/** The changed fields of an assignment (POST api/assignments/{id}); the same fields as a new one, and its id. */
class EditAssignmentsRequest : AddAssignmentsRequest() {
    @SerializedName("assignment_id")
    var assignmentId: String = ""
}
