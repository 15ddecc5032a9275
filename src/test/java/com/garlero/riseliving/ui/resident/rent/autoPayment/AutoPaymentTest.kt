package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.RentRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.rent.openPayments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice sets up auto pay of her rent from her verified bank account on the 1st (without a card, the card tab
 * says so), then turns it off; with her cards she sets it up from her Mastercard.
 */
@RunWith(RobolectricTestRunner::class)
class AutoPaymentTest {

    @Test
    fun residentSetsUpAndCancelsAutoPay() {
        AppDriver.launch().use { app ->
            RentRoutes.dataOf(app.server.store).cards.removeAll { it.userId == "user-alice" }
            app.openPayments()

            app.tap("btnAutoPayment")
            assertTrue(app.screenText(), app.waitFor(AutoPaymentActivity::class.java))
            app.tap("switchEnable")
            // Without a card the card tab says so; the bank tab does not.
            val noCard = app.activity.getString(R.string.payments_no_saved_card)
            assertTrue(app.screenText(), app.runUntil(10_000) {
                app.tap("btnPayCarts")
                app.view(noCard) != null
            })
            // The bank list comes from the server; the bank tab shows it once it is there.
            assertTrue(app.screenText(), app.runUntil(10_000) {
                app.tap("btnPayBankAccount")
                app.view("Chase ****6789") != null
            })
            assertNull(app.view(noCard))
            app.tapAround("Chase ****6789")
            app.type("etAmount", "1500")
            val days = app.view("spinerDay") as Spinner
            days.setSelection((0 until days.adapter.count).first { days.adapter.getItem(it) == "1" })
            app.tap("cbTermsConditions")
            app.runUntil(1_500)
            assertTrue(app.view("btnMakePayment")!!.isEnabled)
            app.tap("btnMakePayment")

            val rules = RentRoutes.dataOf(app.server.store).autoPayRules
            assertTrue(app.runUntil(10_000) { rules.isNotEmpty() })
            val rule = rules.single()
            val account = RentRoutes.dataOf(app.server.store).bankAccounts.single { it.userId == "user-alice" }
            assertTrue(rule.status)
            assertEquals("1", rule.date)
            assertEquals(1500.0, rule.amount, 0.001)
            assertEquals("bank_account", rule.paymentType)
            assertEquals(account.id, rule.sourceId)

            // Turned off: saved without asking for a method again.
            app.tap("switchEnable")
            assertTrue(app.view("btnMakePayment")!!.isEnabled)
            app.tap("btnMakePayment")
            assertTrue(app.runUntil(10_000) { !rule.status })
            assertFalse(rules.single().status)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class AutoPaymentCardTest {

    /** Auto pay from her Mastercard: the card tab lists her saved cards. */
    @Test
    fun residentSetsUpAutoPayWithACard() {
        AppDriver.launch().use { app ->
            app.openPayments()

            app.tap("btnAutoPayment")
            assertTrue(app.screenText(), app.waitFor(AutoPaymentActivity::class.java))
            app.tap("switchEnable")
            assertTrue(app.screenText(), app.runUntil(10_000) {
                app.tap("btnPayCarts")
                app.view("Mastercard 5454") != null && app.view("Visa 4242") != null
            })
            assertNull(app.view(app.activity.getString(R.string.payments_no_saved_card)))
            app.tapAround("Mastercard 5454")
            app.type("etAmount", "1500")
            val days = app.view("spinerDay") as Spinner
            days.setSelection((0 until days.adapter.count).first { days.adapter.getItem(it) == "1" })
            app.tap("cbTermsConditions")
            app.runUntil(1_500)
            app.tap("btnMakePayment")

            val rules = RentRoutes.dataOf(app.server.store).autoPayRules
            assertTrue(app.runUntil(10_000) { rules.isNotEmpty() })
            val card = RentRoutes.dataOf(app.server.store).cards.single { it.lastFour == "5454" }
            assertEquals("credit_debit_card", rules.single().paymentType)
            assertEquals(card.id, rules.single().sourceId)
            assertTrue(rules.single().status)
        }
    }
}
