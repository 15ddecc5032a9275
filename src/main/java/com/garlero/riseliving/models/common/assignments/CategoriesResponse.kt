package com.garlero.riseliving.models.common.assignments

import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.google.gson.annotations.SerializedName

/** The assignment categories of the property (GET api/assignments/categories); errorMessage is set on the device for a failed call. */
class CategoriesResponse {
    @SerializedName("data")
    var data: AssignmentCategoriesData? = null

    @SerializedName("msg")
    var msg: String? = null

    var errorMessage: String? = null
}

class AssignmentCategoriesData {
    @SerializedName("assignment_category_label")
    var assignmentCategoryLabel: AssignmentCategoryLabel? = null
}

/** The label the property gives its assignments and the categories under it. */
class AssignmentCategoryLabel {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("assignment_categories")
    var assignmentCategories: List<CategoryAssignments>? = null
}
