package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import com.garlero.riseliving.standin.server.RentRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.rent.openPayments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Alice sets up auto pay of her rent from her verified bank account on the 1st, then turns it off. */
@RunWith(RobolectricTestRunner::class)
class AutoPaymentTest {

    @Test
    fun residentSetsUpAndCancelsAutoPay() {
        AppDriver.launch().use { app ->
            app.openPayments()

            app.tap("btnAutoPayment")
            assertTrue(app.screenText(), app.waitFor(AutoPaymentActivity::class.java))
            app.tap("switchEnable")
            // The bank list comes from the server; the bank tab shows it once it is there.
            assertTrue(app.screenText(), app.runUntil(10_000) {
                app.tap("btnPayBankAccount")
                app.view("Chase ****6789") != null
            })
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
