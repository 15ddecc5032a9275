package com.garlero.riseliving.models.common.assignments

import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.ui.common.assignments.model.Assignments

/** One page of the assignments list as the list screen gets it: successful, or the error, and the rows. */
class AssignmentsListResponseModel(
    val successful: Boolean,
    val error: ErrorModel?,
    val data: AssignmentsListData?,
)

/** count: the number of assignments matching the filters on all pages. */
class AssignmentsListData(val count: Int, val assignments: List<Assignments>)
