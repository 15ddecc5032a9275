package com.garlero.riseliving.ui.resident.rent.cards.addCard

import androidx.lifecycle.Observer

/**
 * The property's Stripe key for adding a card: kept on the screen; with keyOnly false (the resident saved
 * the card while the key was still being asked for) the card is then added, or, with no key, the screen
 * says it cannot be.
 */
class StripePublicKeyObserver(
    private val keyOnly: Boolean,
    private val activity: AddCardActivity
) : Observer<String> {

    override fun onChanged(value: String) {
        activity.stripePublicKey = value
        if (keyOnly) return
        activity.stripeViewModel?.stripePublicKey?.removeObserver(this)
        activity.hideProgress()
        if (value.isEmpty()) activity.displayErrorFromClass(null) else activity.initAddCard()
    }
}
