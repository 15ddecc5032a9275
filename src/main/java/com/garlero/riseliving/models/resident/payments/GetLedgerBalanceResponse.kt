package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * The resident's ledger balance (GET api/ledger/balance): what the unit owes, as text of a number.
 * A failed call is handed on as an empty response that carries only errorMessage.
 */
class GetLedgerBalanceResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    val data: LedgerData? = null

    @Transient
    private var error: String? = null

    val errorMessage: String?
        get() = error

    fun setErrorMessage(message: String?) {
        error = message
    }

    class LedgerData {
        @SerializedName("ledger_balance")
        private val balance: String? = null

        fun getLedgerBalance(): String? = balance
    }
}
