package com.garlero.riseliving.ui.common.reservation.confirmation

import android.content.ComponentName
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.RentRoutes
import com.garlero.riseliving.standin.server.ReservationRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.reservation.priceTomorrowAtTen
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Alice books the Guest Suite ($25 an hour) tomorrow at 10 AM and chooses to pay now: the booking is
 * made (charged to her ledger), the one-time payment opens with its $25.00 due, and she pays it with
 * her saved card, so her ledger is back where it was.
 */
@RunWith(RobolectricTestRunner::class)
class ReservationPayNowTest {

    @Test
    fun residentPaysHerBookingNow() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val data = ReservationRoutes.dataOf(app.server.store)
            // This snapshot of ids lets the new booking be found later as the only id not in it.
            val before = synchronized(data) { data.bookings.keys.toSet() }
            val balance = synchronized(data) { data.ledgerBalances.getValue("unit-101") }

            app.priceTomorrowAtTen("Guest Suite")
            assertTrue(app.screenText(), app.screenText().contains("Total: $25.00"))
            app.tap("btnConfirm")

            // The pay choice is a dialog, not a view of the activity, so it is looked up through
            // Robolectric's latest dialog until its tvPayNow is present.
            assertTrue(app.runUntil(5_000) { ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(R.id.tvPayNow) != null })
            ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tvPayNow).performClick()
            assertTrue(app.screenText(), app.waitFor(SpecifyAmountActivity::class.java))
            val booking = synchronized(data) { data.bookings.values.single { it.id !in before } }
            assertEquals("amenity-guest-suite", booking.amenityId)
            // The price is charged at booking, before anything is paid. For example, a balance of
            // 100.0 must now read 125.0; the 0.001 tolerance allows for rounding in doubles.
            assertEquals(balance + 25.0, synchronized(data) { data.ledgerBalances.getValue("unit-101") }, 0.001)
            assertTrue(app.screenText(), app.screenText().contains("$25.00"))

            app.tap("btnPayCard")
            assertTrue(app.screenText(), app.waitFor(CardsListActivity::class.java))
            // Marks SpecifyAmountActivity as the caller, so any check of the calling activity in
            // the card list sees the amount screen.
            shadowOf(app.activity).setCallingActivity(ComponentName(app.activity, SpecifyAmountActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Visa 4242") != null })
            app.tapAround("Visa 4242")
            app.returnToPreviousScreen()
            // Picking the card and going back completes the payment, and the current screen
            // finishing shows that it is done.
            assertTrue(app.runUntil(10_000) { app.activity.isFinishing })

            // There must be exactly one payment, of 25.0, and the ledger must be back at its first
            // value: plus 25 at booking, minus 25 at payment.
            assertEquals(25.0, RentRoutes.dataOf(app.server.store).payments.single().amount, 0.001)
            assertEquals(balance, synchronized(data) { data.ledgerBalances.getValue("unit-101") }, 0.001)
        }
    }
}
