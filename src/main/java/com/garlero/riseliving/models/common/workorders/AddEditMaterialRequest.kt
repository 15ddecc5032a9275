package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.SerializedName

/** A material added to a work order: its name, the quantity and the unit cost (as typed), notes and whether it is billed. */
class AddEditMaterialRequest(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("quantity")
    var quantity: String? = null,
    @SerializedName("unit_cost")
    var unitCost: String? = null,
    @SerializedName("notes")
    var notes: String? = null,
    @SerializedName("is_billable")
    var isBillable: Boolean = false,
)
