package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.SerializedName

/** The resident's ledger balance (GET api/ledger/balance), as the booking screens read it. */
class LedgerBalanceResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var data: LedgerData? = null

    class LedgerData {
        /** What the unit owes (text of a number, "25.00"). */
        @SerializedName("ledger_balance")
        var ledgerBalance: String? = null
    }
}
