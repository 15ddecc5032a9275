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
)
