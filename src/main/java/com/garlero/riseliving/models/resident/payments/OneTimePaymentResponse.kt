package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/** The answer to a one-time payment: the payment's id and the unit's balance after it. */
class OneTimePaymentResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var message: String? = null

    @SerializedName("data")
    var data: PaymentData? = null

    class PaymentData {
        @SerializedName("_id")
        var id: String? = null

        @SerializedName("ledger_balance")
        var ledgerBalance: String? = null
    }
}
