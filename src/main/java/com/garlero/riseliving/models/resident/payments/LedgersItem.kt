package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/** One ledger row: a charge (amount > 0) or a payment (amount < 0), with the balance after it. */
class LedgersItem {
    @SerializedName("_id")
    var id: String? = null

    /** yyyy-MM-dd */
    @SerializedName("transaction_date")
    var transactionDate: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("amount")
    var amount: String? = null

    @SerializedName("balance")
    var balance: String? = null
}
