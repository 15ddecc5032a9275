package com.garlero.riseliving.models.common.workorders.addNormalWorkOrder

import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.google.gson.annotations.SerializedName

/** The answer to adding (or editing) a work order: the server's message and the work order as stored. */
class AddEditWorkOrderResponse(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("data")
    var workOrderItemData: WorkOrderItemData? = null,
)
