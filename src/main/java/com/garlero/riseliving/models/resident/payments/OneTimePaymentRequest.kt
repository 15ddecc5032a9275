package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * A one-time payment (POST api/payments/one-time): the amount chosen, the fee added to it and
 * their total, paid with a saved card ("card") or bank account ("bank_account").
 */
class OneTimePaymentRequest(
    @SerializedName("amount") val amount: String,
    @SerializedName("processing_fee") val processingFee: String,
    @SerializedName("total_amount") val totalAmount: String,
    @SerializedName("payment_type") val paymentType: String,
    @SerializedName("source_id") val sourceId: String?,
)
