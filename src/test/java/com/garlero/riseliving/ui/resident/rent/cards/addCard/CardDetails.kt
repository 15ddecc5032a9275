package com.garlero.riseliving.ui.resident.rent.cards.addCard

import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import com.garlero.riseliving.ui.resident.rent.openPayments
import org.junit.Assert.assertTrue

/** Alice opens her saved cards from the rent screen. */
fun AppDriver.openCards() {
    openPayments()
    tap("btnManageCards")
    assertTrue(screenText(), waitFor(CardsListActivity::class.java))
}

/** The card screen's name on the card, expiry and Alice's billing address, all given. */
fun AppDriver.typeCardDetails(expiry: String) {
    type("etHolderName", "Alice Moreno")
    type("etExpiryDate", expiry)
    type("etCountry", "United States")
    type("etStreet", "1 Main Street")
    type("etApartment", "101")
    type("etCity", "Springfield")
    type("etState", "IL")
    type("etZip", "62701")
}
