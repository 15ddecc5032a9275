/*
 * Drives the staff reservation list through the filter screen twice, checking the list and the
 * filter button's count after each pass. Each pass goes from the list (ivFilter) to the filter
 * screen, then to a sub-screen (status or amenity) and its Apply, back to the filter screen
 * showing the pick, and through that screen's own Apply to the list. The second pass reopens the
 * filter screen with the first choice still set, so the count moves from "1 Filter" to "2
 * Filters". The runUntil waits let the app's loads land between taps.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

import android.widget.TextView
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.reservations.reservationList.openStaffReservations
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sam filters the staff reservation list: by status (Pending leaves Alice's Guest Suite request,
 * not her confirmed Party Room booking), then, with that status kept, by the Party Room as well:
 * the filters combine, so nothing is left.
 */
@RunWith(RobolectricTestRunner::class)
class StaffReservationFilterTest {

    @Test
    fun staffFiltersTheListByStatusAndAmenity() {
        AppDriver.launch().use { app ->
            openStaffReservations(app)
            // Both seeded rows must show first, so that a row missing later comes from the filter
            // and not from a load still running.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Party Room") != null && app.view("Guest Suite") != null })

            app.tap("ivFilter")
            app.tap("clStatusFilter")
            // The status list loads after the tap, and tapRow would miss "Pending" if it were not
            // there yet.
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Pending") != null })
            app.tapRow("Pending")
            // This Apply belongs to the status screen and leads back to the filter screen, whose
            // status label then shows the pick.
            app.tap("Apply")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("tvFilterStatusStatus") != null })
            assertEquals("Pending", (app.view("tvFilterStatusStatus") as TextView).text.toString())
            // The same label now hits the filter screen's Apply, which sends the filter to the
            // list.
            app.tap("Apply")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Guest Suite") != null && app.view("Party Room") == null })
            assertEquals("1 Filter", (app.view("btnFilter") as TextView).text.toString())

            app.tap("ivFilter")
            // The reopened screen still shows Pending, so the amenity pick below is added to it
            // rather than replacing it.
            assertEquals("Pending", (app.view("tvFilterStatusStatus") as TextView).text.toString())
            app.tap("clAmenityFilter")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Party Room") != null })
            app.tapRow("Party Room")
            app.tap("Apply")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("tvFilterAmenityStatus") != null })
            assertEquals("1 selected", (app.view("tvFilterAmenityStatus") as TextView).text.toString())
            app.tap("Apply")
            // Both filters together match nothing: the Party Room booking is confirmed, not
            // pending, and the pending one is the Guest Suite.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("No results") != null && app.view("Guest Suite") == null })
            assertEquals("2 Filters", (app.view("btnFilter") as TextView).text.toString())
        }
    }
}
