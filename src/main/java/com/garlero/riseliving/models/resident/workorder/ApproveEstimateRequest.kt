package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.SerializedName

/** A resident's answer to a work order's estimate (IWorkOrderDetailRepository): approved or declined. */
class ApproveEstimateRequest(
    @SerializedName("is_approved")
    val isApproved: Boolean,
)
