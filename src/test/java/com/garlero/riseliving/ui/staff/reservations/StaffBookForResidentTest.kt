package com.garlero.riseliving.ui.staff.reservations

import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.ReservationRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view.HourlySlotAdapter
import com.garlero.riseliving.ui.common.reservation.rowIn
import com.garlero.riseliving.ui.resident.reservations.available.AmenityAdapter
import com.garlero.riseliving.ui.staff.reservations.reservationList.openStaffReservations
import com.garlero.riseliving.ui.staff.workorderAddNormal.pickResidentAtUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Sam adds a booking on the staff reservation list: the Guest Suite (by the hour), Book now, unit 102,
 * Bob there, tomorrow from 10 AM: the server holds it as Bob's at unit 102. Back from the booking's
 * details, the booking's screens and the unit picker close down to the amenity.
 */
@RunWith(RobolectricTestRunner::class)
class StaffBookForResidentTest {

    @Test
    fun staffBooksTheGuestSuiteForBobAtHisUnit() {
        AppDriver.launch().use { app ->
            openStaffReservations(app)
            val data = ReservationRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.bookings.keys.toSet() }
            val evening = data.bookings.getValue("booking-1").from

            app.tap("ivAddReservation")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.rowIn(AmenityAdapter::class.java, "Guest Suite") != null })
            app.rowIn(AmenityAdapter::class.java, "Guest Suite")!!.performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnBookNow") != null })
            app.tap("btnBookNow")

            pickResidentAtUnit(app, "102", "Bob Fischer")

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("ivNextDay") != null })
            app.tap("ivNextDay")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.rowIn(HourlySlotAdapter::class.java, "10:00 AM") != null })
            app.rowIn(HourlySlotAdapter::class.java, "10:00 AM")!!.performClick()
            app.runUntil(300)
            app.tap("btnNext")
            // By its text: the hours' screen below has a hidden Next with the same id.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("tvBookingTime") != null })
            app.tap("Next")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnConfirm") != null })
            app.tap("btnConfirm")

            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.bookings.size > before.size } })
            val booking = synchronized(data) { data.bookings.values.single { it.id !in before } }
            assertEquals("amenity-guest-suite", booking.amenityId)
            assertEquals("user-bob", booking.authorId)
            assertEquals("unit-102", booking.unitId)
            // Tomorrow 10:00 to 10:59 property time: 8 hours before the 18:00 booking of that day.
            assertEquals(evening.minusSeconds(8 * 3600), booking.from)
            assertEquals(evening.minusSeconds(7 * 3600 + 60), booking.to)

            // View booking, then the details' back: down to the amenity, the pickers closed.
            assertTrue(app.runUntil(10_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvAction).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnApprove") != null || app.view("tvActivity") != null })
            app.tap("ivBack")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnBookNow") != null })
            assertNull(app.screenText(), app.view("rvUnits"))
        }
    }
}
