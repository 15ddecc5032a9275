package com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails

/** The cart screen as its payment lists (PaymentController) call it back. */
interface CartContract {
    interface IView {
        /** Shows the cart's cost with the fee of the card or bank account picked. */
        fun calculateCostWithAmountFees()

        /** A card or bank account is picked (true): the order may be paid. */
        fun paymentCardAccountSelected(selected: Boolean)
    }
}
