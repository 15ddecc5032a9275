package com.garlero.riseliving.models.common.user

/**
 * A bank account among the resident's payment sources, as the cart's payment lists take it
 * (PaymentController): its bank, number's last four digits, status ("verified", "pending",
 * "approval-pending") and the gateway and Stripe id it is paid through.
 */
open class BankAccount(
    var id: String? = null,
    var bankName: String? = null,
    var currency: String? = null,
    var routingNumber: String? = null,
    var accountLastFourNumber: Long? = null,
    var status: String? = null,
    var gatewayName: String? = null,
    var stripeBankId: String? = null,
    var isDefaultSource: Boolean? = null,
    var isDeleted: Boolean? = null,
)
