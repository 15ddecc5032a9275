/*
 * Holds one card row's number, logo type, mutable selection flag and a selection callback taking
 * an Int.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model

data class CardItemUIState(
    val cardNumber: String,
    val cardLogoType: String,
    var isSelected: Boolean = false,
    val cardId: String,
    val setCardForPayment: (Int) -> Unit
)
