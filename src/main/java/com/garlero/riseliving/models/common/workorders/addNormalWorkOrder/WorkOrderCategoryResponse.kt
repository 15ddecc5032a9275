package com.garlero.riseliving.models.common.workorders.addNormalWorkOrder

import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.models.common.workorders.WorkOrderCategory
import com.google.gson.annotations.SerializedName

/**
 * The work-order categories of a property with their problems (GET api/workorders/categories): under
 * data.results; the custom questions a new work order answers under data.custom_questions.
 */
class WorkOrderCategoryResponse(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("data")
    var workOrderCategoryData: WorkOrderCategoryData? = null,
)

class WorkOrderCategoryData(
    @SerializedName("results")
    var workOrderCategoryList: ArrayList<WorkOrderCategory>? = null,
    @SerializedName("custom_questions")
    var customQuestions: ArrayList<Questions>? = null,
)
