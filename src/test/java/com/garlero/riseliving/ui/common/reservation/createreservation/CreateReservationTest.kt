package com.garlero.riseliving.ui.common.reservation.createreservation

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.RentRoutes
import com.garlero.riseliving.standin.server.ReservationRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view.HourlySlotAdapter
import com.garlero.riseliving.ui.common.reservation.openTomorrowsHours
import com.garlero.riseliving.ui.common.reservation.rowIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice opens Reservations from the home tile, picks the Party Room, books it tomorrow from 10 AM to
 * noon by the hour, answers its questions (in writing, and Yes of a choice), picks its Banquet
 * layout, adds two folding chairs ($2 each), leaves its optional signature unsigned and pays later
 * (her property takes no cards: there is no paying now), and the booking is made at the server with
 * her answers, the layout, the chairs and their $4.
 */
@RunWith(RobolectricTestRunner::class)
class CreateReservationTest {

    @Test
    fun residentBooksThePartyRoomByTheHour() {
        AppDriver.launch().use { app ->
            // Her property takes no card payments: the booking can only be paid later.
            RentRoutes.settingsOf(app.server.store).getValue("prop-1").cardPaymentSource = 0
            app.signInToResidentHome()
            val data = ReservationRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.bookings.keys.toSet() }
            val evening = data.bookings.getValue("booking-1").from

            app.openTomorrowsHours("Party Room")
            app.rowIn(HourlySlotAdapter::class.java, "10:00 AM")!!.performClick()
            app.runUntil(300)
            app.rowIn(HourlySlotAdapter::class.java, "11:00 AM")!!.performClick()
            app.runUntil(300)
            assertTrue(app.screenText(), app.screenText().contains("10:00 AM - 12:00 PM"))
            app.tap("btnNext")

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("etAnswer") != null })
            assertTrue(app.screenText(), app.screenText().contains("How many guests will attend?"))
            assertTrue(app.screenText(), app.screenText().contains("10:00 AM - 12:00 PM"))
            app.type("etAnswer", "25")
            app.tap("Yes")
            // By its text: the hours' screen below has a hidden Next with the same id.
            app.tap("Next")
            // The layout step: Hall, then Banquet ticked (Hall is unticked), its Confirm.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.rowIn(AmenityCustomLayoutAdapter::class.java, "Banquet (24 people max)") != null })
            app.rowIn(AmenityCustomLayoutAdapter::class.java, "Hall (40 people max)")!!.findViewById<View>(R.id.cbLayout).performClick()
            app.rowIn(AmenityCustomLayoutAdapter::class.java, "Banquet (24 people max)")!!.findViewById<View>(R.id.cbLayout).performClick()
            app.runUntil(300)
            assertFalse((app.rowIn(AmenityCustomLayoutAdapter::class.java, "Hall (40 people max)")!!.findViewById<View>(R.id.cbLayout) as CheckBox).isChecked)
            app.tap("Confirm")
            // The add-on step: two chairs (- stops at none), the step's Confirm.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.rowIn(RecyclerView::class.java, "Folding chairs") != null })
            val chairs = app.rowIn(RecyclerView::class.java, "Folding chairs")!!
            chairs.findViewById<View>(R.id.tvMinus).performClick()
            repeat(2) { chairs.findViewById<View>(R.id.tvPlus).performClick() }
            app.runUntil(300)
            assertEquals("4.00", (app.view("tvTotal") as TextView).text.toString().removePrefix("$"))
            app.tap("Confirm")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("rvAddOnAmenity") == null && app.view("btnConfirm") != null })
            assertTrue(app.screenText(), app.screenText().contains("Total: $4.00"))
            app.tap("btnConfirm")
            // Its signature is optional: Next on the empty pad, then paid later (on her ledger), books.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("signaturePad") != null })
            app.tap("Next")
            assertTrue(app.runUntil(5_000) { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvPayLater) != null })
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPayNow).visibility)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPayLater).performClick()

            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.bookings.size > before.size } })
            val booking = synchronized(data) { data.bookings.values.single { it.id !in before } }
            assertEquals("amenity-party-room", booking.amenityId)
            assertEquals("unit-101", booking.unitId)
            // Tomorrow 10:00 to 11:59 property time: 8 hours before the 18:00 booking of that day.
            assertEquals(evening.minusSeconds(8 * 3600), booking.from)
            assertEquals(evening.minusSeconds(6 * 3600 + 60), booking.to)
            assertEquals(2, booking.status)
            assertTrue(booking.questions.toString(), booking.questions.toString().contains("\"value\":\"25\""))
            assertTrue(booking.questions.toString(), booking.questions.toString().contains("{\"key\":\"Yes\",\"boolean_value\":true}"))
            assertEquals(mapOf("addon-chairs" to 2), booking.addons)
            assertEquals(4.0, booking.totalCost, 0.001)
            assertEquals("layout-banquet", booking.layoutId)
        }
    }
}
