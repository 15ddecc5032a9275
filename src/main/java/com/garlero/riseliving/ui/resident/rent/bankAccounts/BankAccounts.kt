package com.garlero.riseliving.ui.resident.rent.bankAccounts

/** A bank account as the payment lists show it; isSelected marks the one chosen to pay with. */
class BankAccounts(
    var id: String? = null,
    var bankName: String? = null,
    var accountType: String? = null,
    var bankStatus: String? = null,
    var accountNumber: Long = 0L,
    var isSelected: Boolean = false,
    var stripeBankId: String? = null,
) {
    var currency: String? = null
    var routingNumber: String? = null
    /** The bank's status ("verified", "pending"), as the cart's payment lists set it. */
    var status: String?
        get() = bankStatus
        set(value) { bankStatus = value }

    /** The cart's placeholder account: its fields are set one by one (PaymentController). */
    constructor(bankName: String, currency: String, routingNumber: String, accountNumber: String, status: String, id: String, stripeBankId: String) :
        this(id, bankName, null, status, accountNumber.toLongOrNull() ?: 0L, false, stripeBankId) {
        this.currency = currency
        this.routingNumber = routingNumber
    }
}
