package com.garlero.riseliving.ui.common.reservation.newBookingDaily.view

import android.view.ViewGroup
import com.garlero.riseliving.standin.server.ReservationRoutes
import com.garlero.riseliving.standin.server.StandInStore
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers.tapCalendarDay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneId

/**
 * The Guest Cottage is Bob's for the whole day three days from now: a range over that day, picked
 * on Alice's calendar, is cleared and leaves nothing to book.
 */
@RunWith(RobolectricTestRunner::class)
class FullDayRangeRefusalTest {

    @Test
    fun aRangeOverABookedDayIsCleared() {
        AppDriver.launch().use { app ->
            val data = ReservationRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.bookings.keys.toSet() }
            val zone = ZoneId.of(synchronized(app.server.store) { app.server.store.properties[StandInStore.SEED_PROPERTY_ID]!!.timezone })
            val booked = synchronized(data) { data.bookings.getValue("booking-3").from }.atZone(zone).toLocalDate()
            assertEquals(LocalDate.now(zone).plusDays(3), booked)
            val calendar = app.openGuestCottageCalendar()
            // The booked day's month is shown (and its days loaded) first, as a resident leafing to it.
            while (calendar.currentDate.year * 12 + calendar.currentDate.month < booked.year * 12 + booked.monthValue - 1) {
                val topBar = calendar.getChildAt(0) as ViewGroup
                topBar.getChildAt(topBar.childCount - 1).performClick()
                app.runUntil(300)
                app.waitForDays()
            }

            tapCalendarDay(app, calendar, booked.minusDays(1))
            tapCalendarDay(app, calendar, booked.plusDays(1))
            assertTrue(calendar.selectedDates.toString(), calendar.selectedDates.isEmpty())
            assertTrue(!app.view("btnNext")!!.isEnabled)
            app.tap("btnNext")
            assertTrue(app.view("mcvCalendar") != null)
            assertEquals(before, synchronized(data) { data.bookings.keys.toSet() })
        }
    }
}
