package com.garlero.riseliving.models.common.workorders.workOrderDetail

import com.google.gson.annotations.SerializedName

/** One work order (GET api/workorders/{id}, and the answers of the calls that change it): under data. */
class WorkOrderDetailsResponse(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("data")
    var workOrderItemData: WorkOrderItemData? = null,
)
