package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/** The fee of paying an amount with a payment method (GET api/payments/processing-fee). */
class GetProcessingFeeResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("msg")
    var message: String? = null

    @SerializedName("err")
    var errorMessage: String? = null

    @SerializedName("processing_fee")
    var processingFee: String? = null
}
