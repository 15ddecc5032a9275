package com.garlero.riseliving.models.staff.workorder

import com.google.gson.annotations.SerializedName

/** Staff put a work order in progress on hold (isOnHold) or resume it (IWorkOrderDetailRepository). */
class OnHoldResumeWorkOrderRequest(
    @SerializedName("is_on_hold")
    val isOnHold: Boolean,
)
