package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.SerializedName

/**
 * A bank account among the resident's payment sources, as the cart's payment lists take it
 * (PaymentController): its bank, number's last four digits, status ("verified", "pending",
 * "approval-pending") and the gateway and Stripe id it is paid through.
 */
open class BankAccount {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("bank_name")
    var bankName: String? = null

    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("routing_number")
    var routingNumber: String? = null

    @SerializedName("last_four")
    var accountLastFourNumber: Long? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("gateway_name")
    var gatewayName: String? = null

    @SerializedName("stripe_bank_id")
    var stripeBankId: String? = null

    @SerializedName("is_default_source")
    var isDefaultSource: Boolean? = null

    @SerializedName("is_deleted")
    var isDeleted: Boolean? = null
}
