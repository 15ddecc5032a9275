/*
 * Signs a resident in, adds a new guest with a weekly pass on Mondays and Wednesdays whose last
 * day is fourteen days out, saves it, and reads the stored visit back from the server's guest map.
 * The map is fetched once before any tapping and read only after the new name shows in the
 * visitors list, so the assertions see the visit this run saved. The expected start and end come
 * from midnightAfter, which works from the device clock in the same time zone the app uses.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import com.garlero.riseliving.standin.server.VisitorRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.visitors.choosePassType
import com.garlero.riseliving.ui.resident.visitors.enterNewGuest
import com.garlero.riseliving.ui.resident.visitors.pickDay
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/**
 * Alice adds a guest who comes on Mondays and Wednesdays for two weeks: the server keeps the
 * range and the days.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleGuestWeeklyTest {

    @Test
    fun residentAddsAGuestOnDaysOfTheWeek() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val guests = VisitorRoutes.dataOf(app.server.store).guests

            app.enterNewGuest("Dorothy", "Vaughan", "dorothy.vaughan@guest.test", "5125550143")
            app.choosePassType("Weekly")
            app.tap("Mon")
            app.tap("Wed")
            // The last day is fourteen days from now, set through the picker behind the tvEndDate
            // field; the start is left at its default.
            val last = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 14) }
            app.pickDay("tvEndDate", last)
            app.tap("tvSave")

            assertTrue(app.screenText(), app.waitFor(VisitorsPagerActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Dorothy Vaughan") != null })
            val visit = guests.values.single { it.displayName == "Dorothy Vaughan" }.visits.single()
            // List equality is order-sensitive: the days must be stored as exactly these two
            // Calendar constants, Monday first, with no third day.
            assertEquals(listOf(Calendar.MONDAY, Calendar.WEDNESDAY), visit.days)
            // From the start of tomorrow (the first day until another is picked) to the end of the last day.
            assertEquals(midnightAfter(0) / 1000, visit.start)
            // midnightAfter(14) is the start of day 15, so one second less is 23:59:59 on the last
            // day; the end is kept in whole seconds.
            assertEquals(midnightAfter(14) / 1000 - 1, visit.end)
        }
    }

    /**
     * Returns milliseconds at 00:00:00.000 of the day days + 1 from today, so midnightAfter(0) is
     * the start of tomorrow; Calendar carries the added days across month and year ends.
     */
    private fun midnightAfter(days: Int): Long = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, days + 1)
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
