package com.garlero.riseliving.ui.resident.rent.cards.addCard

import com.garlero.riseliving.standin.server.RentRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice adds a Mastercard from the card list: a number that Stripe refuses is shown as refused and
 * nothing is saved; with the right one, Stripe makes a token of it with her property's key, the server
 * saves it with its name, expiry and billing address, and the list shows it.
 */
@RunWith(RobolectricTestRunner::class)
class AddCardTest {

    @Test
    fun residentAddsACardThroughStripe() {
        AppDriver.launch().use { app ->
            app.openCards()
            app.tap("btnAddCard")
            assertTrue(app.screenText(), app.waitFor(AddCardActivity::class.java))

            app.type("etCardNumber", "5555555555554445")
            app.typeCardDetails("08/40")
            app.type("etCvc", "123")
            app.tap("btnSave")
            val cards = RentRoutes.dataOf(app.server.store).cards
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Your card number is incorrect.") != null })
            assertEquals(2, cards.size)

            app.type("etCardNumber", "5555555555554444")
            app.tap("btnSave")
            assertTrue(app.screenText(), app.runUntil(10_000) { cards.any { it.lastFour == "4444" } })
            val added = cards.single { it.lastFour == "4444" }
            assertEquals("Mastercard", added.type)
            assertEquals(2040, added.expYear)
            assertEquals("US", added.billing?.country)
            assertTrue(app.runUntil(10_000) { app.activity.isFinishing })
            app.returnToPreviousScreen()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.activity is CardsListActivity && app.view("Mastercard 4444") != null })
        }
    }
}
