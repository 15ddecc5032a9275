/*
 * Holds one bank account row's display text, a mutable selection flag and a selection callback
 * taking an Int.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model

data class BankAccountItemUIState(
    val bankAccountNumber: String,
    var isSelected: Boolean = false,
    val bankId: String,
    val setBankAccountForPayment: (Int) -> Unit
)
