/*
 * Checks that the staff package search filters by the day a package was logged, counted in the
 * property's time zone. Three packages for the same resident are written into the server's package
 * data at noon on the 9th, 10th and 12th of last month; the search sheet's calendar is then given
 * the range 10 to 11, and the list must show only the 10th's package. Day numbers are turned into
 * epoch seconds through the property's zone, so the expected match does not depend on the device's
 * zone.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.view.View
import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.PackageRoutes
import com.garlero.riseliving.standin.server.StandInStore
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers.tapCalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneId

/**
 * Sam searches the waiting packages by the days they came in: of three packages logged on the 9th,
 * 10th and 12th of last month (property time), the days 10 to 11 find the one of the 10th only.
 */
@RunWith(RobolectricTestRunner::class)
class StaffPackageDateSearchTest {

    @Test
    fun staffSearchesThePackagesByADateRange() {
        AppDriver.launch().use { app ->
            val store = app.server.store
            // The property's timezone is read under the store's lock; the package days are built
            // in this zone.
            val zone = ZoneId.of(synchronized(store) { store.properties[StandInStore.SEED_PROPERTY_ID]!!.timezone })
            // Last month always has a 9th, 10th and 12th, so withDayOfMonth never fails, and its
            // days are always in the past.
            val lastMonth = LocalDate.now(zone).minusMonths(1)
            val alice = store.findByEmail("alice.resident@rise.test")!!
            val data = PackageRoutes.dataOf(store)
            synchronized(data) {
                mapOf(9 to "DAY09-TRACKING", 10 to "DAY10-TRACKING", 12 to "DAY12-TRACKING").forEach { (day, tracking) ->
                    val loggedAt = lastMonth.withDayOfMonth(day).atTime(12, 0).atZone(zone).toEpochSecond()
                    // The tracking string doubles as the package id.
                    data.add(PackageRoutes.Package(tracking, StandInStore.SEED_PROPERTY_ID, alice.id, "room-mail", "UPS", tracking, loggedAt))
                }
            }

            val home = app.openStaffPackageSearch()
            val sheet = home.searchFragment
            // Tapping the selected-date field brings up the calendar.
            sheet.requireView().findViewById<View>(R.id.tvSelectedDate).performClick()
            app.runUntil(500)
            val calendar = sheet.requireView().findViewById<MaterialCalendarView>(R.id.mcvPackageDateCalendar)
            // The first tap sets the start of the range and the second its end.
            tapCalendarDay(app, calendar, lastMonth.withDayOfMonth(10))
            tapCalendarDay(app, calendar, lastMonth.withDayOfMonth(11))
            val chosen = sheet.requireView().findViewById<TextView>(R.id.tvSelectedDate).text.toString()
            // The field's text must name both chosen days.
            assertTrue(chosen, chosen.contains("/10/") && chosen.contains("/11/"))
            sheet.requireView().findViewById<View>(R.id.btnSearch).performClick()

            // Waits until the 10th's package appears and the seeded UPS package is gone, which
            // shows that the filtered answer has replaced the first list.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("DAY10-TRACKING") != null && app.view("1Z999AA10123456784") == null })
            val list = app.screenText()
            assertTrue(list, list.contains("Total records: 1"))
            // Neither the 9th nor the 12th may slip into the result.
            assertFalse(list, list.contains("DAY09-TRACKING") || list.contains("DAY12-TRACKING"))
        }
    }
}
