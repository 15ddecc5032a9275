package com.garlero.riseliving.models.common.assignments

import com.garlero.riseliving.models.common.error.ErrorModel

/** The categories as the list screen gets them: successful, or the error, and the server's data. */
class AssignmentCategoryResponseModel(
    val successful: Boolean,
    val error: ErrorModel?,
    val data: AssignmentCategoriesData?,
)
