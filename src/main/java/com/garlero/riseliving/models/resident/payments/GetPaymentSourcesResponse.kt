package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * Which payment kinds the property takes (GET api/payments/sources): the ACH (bank account) and
 * card payment sources, 0 when the property takes none of that kind. A failed call carries only
 * errorMessage.
 */
class GetPaymentSourcesResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var data: PaymentSourcesData? = null

    @Transient
    var errorMessage: String? = null

    class PaymentSourcesData {
        @SerializedName("ach_payment_source")
        var achPaymentSource: Int? = null

        @SerializedName("card_payment_source")
        var cardPaymentSource: Int? = null
    }
}
