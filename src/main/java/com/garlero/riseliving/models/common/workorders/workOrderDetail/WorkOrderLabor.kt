package com.garlero.riseliving.models.common.workorders.workOrderDetail

import com.garlero.riseliving.models.common.workorders.LaborRate
import com.google.gson.annotations.SerializedName

/** One labor entry of a work order: its rate, the hours worked, notes, and the total (hours x rate, with markup and tax). */
class WorkOrderLabor(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("labor_rate_id")
    var laborRateId: String? = null,
    @SerializedName("labor_rate")
    var laborRate: LaborRate? = null,
    @SerializedName("hours")
    var hours: String? = null,
    @SerializedName("notes")
    var notes: String? = null,
    @SerializedName("is_billable")
    var isBillable: Boolean = false,
    @SerializedName("total")
    var total: Double? = null,
)
