package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * The resident's auto-pay rule (GET api/payments/recurring): on or off, the day of the month, the
 * amount and what pays it (a card or a bank account).
 */
class GetRecurringPaymentsInfoResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var data: RecurringData? = null

    class RecurringData {
        @SerializedName("date")
        var date: String? = null

        @SerializedName("status")
        var status: Boolean? = null

        /** "credit_debit_card" or "bank_account" */
        @SerializedName("payment_type")
        var paymentType: String? = null

        @SerializedName("card_id")
        var cardId: String? = null

        @SerializedName("bank_id")
        var bankId: String? = null

        @SerializedName("amount")
        var amount: String? = null
    }
}
