package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * A page of the resident's ledger (GET api/ledger), newest first. ledgerBalance is the running
 * balance where the next page starts. A failed call carries only errorMessage.
 */
class GetLedgerResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var data: List<LedgersItem>? = null

    @SerializedName("ledger_balance")
    var ledgerBalance: String? = null

    @Transient
    var errorMessage: String? = null
}
