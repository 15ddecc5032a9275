package com.garlero.riseliving.ui.staff.reservations.filters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.ReservationRoutes
import com.garlero.riseliving.standin.server.StandInStore
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers.tapCalendarDay
import com.garlero.riseliving.ui.staff.reservations.reservationList.openStaffReservations
import com.google.gson.JsonArray
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Sam filters the staff reservation list by a date range: of three bookings on three days next week
 * (property time), only the one within the two days picked stays; the seeded ones (tomorrow and
 * the day after) go too. The date screen's Apply waits for a range.
 */
@RunWith(RobolectricTestRunner::class)
class StaffReservationDateFilterTest {

    @Test
    fun staffFiltersTheListByADateRange() {
        AppDriver.launch().use { app ->
            val zone = ZoneId.of(synchronized(app.server.store) { app.server.store.properties[StandInStore.SEED_PROPERTY_ID]!!.timezone })
            val today = LocalDate.now(zone)
            val data = ReservationRoutes.dataOf(app.server.store)
            synchronized(data) {
                book(data, "booking-before", "amenity-guest-suite", today.plusDays(5), zone)
                book(data, "booking-in", "amenity-party-room", today.plusDays(6), zone)
                book(data, "booking-after", "amenity-guest-suite", today.plusDays(8), zone)
            }

            openStaffReservations(app)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Party Room") != null && app.view("Guest Suite") != null })
            app.tap("ivFilter")
            app.tap("clDateFilter")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("mcvDateCalendar") != null })
            // The filter screen under it has an Apply of the same id: the date screen's is the one shown.
            assertFalse("Apply before a range is picked", app.view("Apply")!!.isEnabled)

            val calendar = app.view("mcvDateCalendar") as MaterialCalendarView
            tapCalendarDay(app, calendar, today.plusDays(6))
            tapCalendarDay(app, calendar, today.plusDays(7))
            assertTrue(app.view("Apply")!!.isEnabled)
            app.tap("Apply")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("tvFilterDateStatus") != null })
            assertNotEquals("All", (app.view("tvFilterDateStatus") as TextView).text.toString())
            app.tap("Apply")

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Guest Suite") == null && app.view("Party Room") != null })
            val row = app.rowOf("Party Room")
            assertEquals(1, (row.parent as RecyclerView).adapter!!.itemCount)
            assertTrue(rowText(row), rowText(row).contains("12:00 PM - "))
            assertEquals("1 Filter", (app.view("btnFilter") as TextView).text.toString())
        }
    }

    /** Alice's confirmed booking of the amenity on that day from 12:00 to 13:00 property time. */
    private fun book(data: ReservationRoutes.ReservationData, id: String, amenityId: String, day: LocalDate, zone: ZoneId) {
        val from = day.atTime(12, 0).atZone(zone).toInstant()
        data.bookings[id] = ReservationRoutes.Booking(
            id, amenityId, "user-alice", "unit-101", from, from.plusSeconds(3600 - 60), "slot-12",
            ReservationRoutes.STATUS_CONFIRMED, JsonArray(), null, 0.0, Instant.now(),
        )
    }

    /** The texts a list row shows. */
    private fun rowText(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString("\n") { rowText(view.getChildAt(it)) }
        else -> ""
    }
}
