package com.garlero.riseliving.ui.resident.rent.cards

/** A saved card as the payment lists show it; isSelected marks the one chosen to pay with. */
class Card(
    var cardId: String? = null,
    var type: String? = null,
    var lastFour: String? = null,
    var isDefault: Boolean = false,
    var isSelected: Boolean = false,
)
