package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * What the resident's unit owes (GET api/payments/due-amount), as text of a number, and whether the
 * property takes a payment now.
 */
class PaymentDueAmountResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var dueAmountData: DueAmountData? = null

    @SerializedName("msg")
    var message: String? = null

    class DueAmountData {
        @SerializedName("due_amount")
        var dueAmount: String? = null

        @SerializedName("payment_accepted")
        var paymentAccepted: Boolean? = null
    }
}
