package com.garlero.riseliving.models.common.assignments

/**
 * The filters of one assignments list request (AssignmentsRepository.getAssignmentsList): a null
 * field is sent unset. assignmentId asks for that one assignment (a row refreshed after an edit);
 * assignmentStatus true asks for open assignments, false for closed ones.
 */
class AssignmentsListRequest {
    var pageNumber: Int? = null
    var assignmentCategoryId: String? = null
    var unitsId: String? = null
    var notifyId: String? = null
    var assignmentId: String? = null
    var serviceNumber: String? = null
    var startdate: String? = null
    var enddate: String? = null
    var assignmentStatus: Boolean? = null
}
