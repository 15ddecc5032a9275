package com.garlero.riseliving.ui.resident.rent.model

import com.google.gson.annotations.SerializedName

/** The Paymentus payment page to open for the resident. */
class PaymentusPaymentUrlResponse {
    @SerializedName("data")
    var paymentusUrlData: PaymentusUrlData? = null

    class PaymentusUrlData {
        @SerializedName("url")
        var url: String? = null
    }
}
