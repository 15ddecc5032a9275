package com.garlero.riseliving.ui.common.reservation.newBookingDaily.view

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
 * Alice opens the Guest Cottage (booked for whole days) from the reservations tile, picks
 * tomorrow and the day after on its calendar and books them: the server keeps one booking from
 * the start of the first day to the end of the second (property time).
 */
@RunWith(RobolectricTestRunner::class)
class FullDayBookingTest {

    @Test
    fun residentBooksTwoWholeDays() {
        AppDriver.launch().use { app ->
            val data = ReservationRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.bookings.keys.toSet() }
            val zone = ZoneId.of(synchronized(app.server.store) { app.server.store.properties[StandInStore.SEED_PROPERTY_ID]!!.timezone })
            val first = LocalDate.now(zone).plusDays(1)
            val calendar = app.openGuestCottageCalendar()
            assertTrue(!app.view("btnNext")!!.isEnabled)
            tapCalendarDay(app, calendar, first)
            tapCalendarDay(app, calendar, first.plusDays(1))
            assertEquals(2, calendar.selectedDates.size)
            assertTrue(app.view("btnNext")!!.isEnabled)
            app.tap("btnNext")

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("tvBookingTime") != null })
            val day = java.time.format.DateTimeFormatter.ofPattern("MMM d", java.util.Locale.US)
            assertTrue(app.screenText(), app.screenText().contains("${first.format(day)} - ${first.plusDays(1).format(day)}"))
            // By its text: the calendar screen below has a hidden Next with the same id.
            app.tap("Next")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnConfirm") != null })
            app.tap("btnConfirm")

            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.bookings.size > before.size } })
            val booking = synchronized(data) { data.bookings.values.single { it.id !in before } }
            assertEquals("amenity-guest-cottage", booking.amenityId)
            assertEquals("unit-101", booking.unitId)
            assertEquals(first.atStartOfDay(zone).toInstant(), booking.from)
            assertEquals(first.plusDays(2).atStartOfDay(zone).toInstant().minusMillis(1), booking.to)
            assertEquals(ReservationRoutes.STATUS_CONFIRMED, booking.status)
        }
    }
}
