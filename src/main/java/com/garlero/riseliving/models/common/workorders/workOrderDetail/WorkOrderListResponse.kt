package com.garlero.riseliving.models.common.workorders.workOrderDetail

import com.google.gson.annotations.SerializedName

/** A page of the work-order list (GET api/workorders): the items under data.results. */
class WorkOrderListResponse(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("data")
    var workOrderListResponseData: WorkOrderListResponseData? = null,
)

class WorkOrderListResponseData(
    @SerializedName("results")
    var workOrderItemDataList: ArrayList<WorkOrderItemData>? = null,
    @SerializedName("total")
    var total: Int? = null,
)
