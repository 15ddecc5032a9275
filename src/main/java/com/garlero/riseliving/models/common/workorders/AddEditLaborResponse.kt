package com.garlero.riseliving.models.common.workorders

import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.google.gson.annotations.SerializedName

/** The answer to adding labor or a material to a work order: its message and the work order as it now is. */
class AddEditLaborResponse(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("message")
    var msg: String? = null,
    @SerializedName("data")
    var workOrderItemData: WorkOrderItemData? = null,
)
