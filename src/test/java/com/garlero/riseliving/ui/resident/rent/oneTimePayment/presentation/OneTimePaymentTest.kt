package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation

import android.app.Activity
import android.content.ComponentName
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlero.riseliving.standin.server.RentRoutes
import com.garlero.riseliving.standin.server.ReservationRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.rent.RentActivity
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import com.garlero.riseliving.ui.resident.rent.openPayments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Alice pays part of her rent once with her saved card: an amount of zero is refused by the
 * screen's own check; 200.00 with the property's 3 % fee and 2 % admin commission is paid as
 * 210.00, and her balance and ledger show it.
 */
@RunWith(RobolectricTestRunner::class)
class OneTimePaymentTest {

    @Test
    fun residentPaysAnAmountWithHerSavedCard() {
        AppDriver.launch().use { app ->
            app.openPayments()

            app.tap("btnMakePayment")
            assertTrue(app.screenText(), app.waitFor(SpecifyAmountActivity::class.java))
            app.tap("rbOtherAmount")
            app.type("etAmount", "0")
            app.tap("btnPayCard")
            // The screen's own amount check: no card list, no payment.
            assertEquals("The amount to pay must be greater than zero.", dialogMessage())
            ShadowDialog.getLatestDialog().dismiss()
            assertTrue(app.activity is SpecifyAmountActivity)
            assertTrue(RentRoutes.dataOf(app.server.store).payments.isEmpty())

            app.type("etAmount", "200")
            app.tap("btnPayCard")
            assertTrue(app.screenText(), app.waitFor(CardsListActivity::class.java))
            startedForResultBy(app.activity, SpecifyAmountActivity::class.java)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Visa 4242") != null })
            app.tapAround("Visa 4242")
            app.returnToPreviousScreen()
            assertTrue(app.runUntil(10_000) { app.activity.isFinishing })

            val payment = RentRoutes.dataOf(app.server.store).payments.single()
            assertEquals("card", payment.source)
            assertEquals(200.0, payment.amount, 0.001)
            assertEquals(10.0, payment.processingFee, 0.001)
            assertEquals(210.0, payment.totalAmount, 0.001)
            assertEquals(1300.0, ReservationRoutes.dataOf(app.server.store).ledgerBalances["unit-101"]!!, 0.001)

            app.returnToPreviousScreen()
            assertTrue(app.activity is RentActivity)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("$1300.00") != null })
            tapTab(app, "History")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("-$200.00") != null })
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class OneTimePaymentHalfCentTest {

    /** 175.50 with the Mastercard: its 5 % fee of about 8.775 is paid to the cent, and the total adds up. */
    @Test
    fun residentPaysAnAmountWhoseFeeEndsInHalfACent() {
        AppDriver.launch().use { app ->
            app.openPayments()

            app.tap("btnMakePayment")
            assertTrue(app.screenText(), app.waitFor(SpecifyAmountActivity::class.java))
            app.tap("rbOtherAmount")
            app.type("etAmount", "175.50")
            app.tap("btnPayCard")
            assertTrue(app.screenText(), app.waitFor(CardsListActivity::class.java))
            startedForResultBy(app.activity, SpecifyAmountActivity::class.java)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Mastercard 5454") != null })
            app.tapAround("Mastercard 5454")
            app.returnToPreviousScreen()
            assertTrue(dialogMessage(), app.runUntil(10_000) { app.activity.isFinishing })

            val payment = RentRoutes.dataOf(app.server.store).payments.single()
            assertEquals(8.775, payment.processingFee, 0.0051)
            assertEquals(175.50 + payment.processingFee, payment.totalAmount, 0.001)
            app.returnToPreviousScreen()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("$1324.50") != null })
        }
    }
}

/** What the system records for a screen started for a result (AppDriver starts screens plainly). */
private fun startedForResultBy(activity: Activity, caller: Class<out Activity>) {
    shadowOf(activity).setCallingActivity(ComponentName(activity, caller))
}

private fun dialogMessage(): String? =
    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** Taps the tab that shows this text (the tab's view selects it when clicked). */
private fun tapTab(app: AppDriver, text: String) {
    val label = app.view(text) ?: throw AssertionError("no \"$text\":\n${app.screenText()}")
    (label.parent as View).performClick()
    app.runUntil(300)
}
