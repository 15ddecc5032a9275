package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.SerializedName

/**
 * The payment report with which staff close a work order (or update the report of a closed one):
 * the amount paid and the amount still due (decimal strings) and notes.
 */
class WorkOrderEmergencyUpdateCloseRequest(
    @SerializedName("amount_paid")
    var amountPaid: String? = null,
    @SerializedName("amount_due")
    var amountDue: String? = null,
    @SerializedName("notes")
    var notes: String? = null,
)
