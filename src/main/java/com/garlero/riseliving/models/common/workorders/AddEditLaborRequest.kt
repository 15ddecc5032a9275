package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.SerializedName

/** Labor added to a work order: the labor rate, the hours worked (2.75 for 2 h 45 min), notes and the switches. */
class AddEditLaborRequest(
    @SerializedName("labor_rate_id")
    var laborRateId: String? = null,
    @SerializedName("hours")
    var hours: String? = null,
    @SerializedName("notes")
    var notes: String? = null,
    @SerializedName("is_billable")
    var isBillable: Boolean = false,
    @SerializedName("is_markup_rate")
    var isMarkupRate: Boolean = false,
    @SerializedName("is_taxable")
    var isTaxable: Boolean = false,
)
