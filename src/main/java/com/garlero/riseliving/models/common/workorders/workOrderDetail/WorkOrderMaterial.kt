package com.garlero.riseliving.models.common.workorders.workOrderDetail

import com.google.gson.annotations.SerializedName

/** One material of a work order: its name, the quantity, the unit cost, notes, and the total (quantity x unit cost). */
class WorkOrderMaterial(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("quantity")
    var quantity: Double? = null,
    @SerializedName("unit_cost")
    var unitCost: Double? = null,
    @SerializedName("notes")
    var notes: String? = null,
    @SerializedName("is_billable")
    var isBillable: Boolean = false,
    @SerializedName("total")
    var total: Double? = null,
)
