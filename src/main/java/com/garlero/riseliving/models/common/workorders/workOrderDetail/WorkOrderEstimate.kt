package com.garlero.riseliving.models.common.workorders.workOrderDetail

import com.google.gson.annotations.SerializedName

/**
 * The estimate staff sent the resident of a work order: its labor and materials when sent, notes,
 * their total, and status: 1 waiting for the resident's answer, 2 approved, 3 declined.
 */
class WorkOrderEstimate(
    @SerializedName("labors")
    var labors: MutableList<WorkOrderLabor>? = null,
    @SerializedName("materials")
    var materials: MutableList<WorkOrderMaterial>? = null,
    @SerializedName("notes")
    var notes: String? = null,
    @SerializedName("total")
    var total: Double? = null,
    @SerializedName("status")
    var status: Int? = null,
)
