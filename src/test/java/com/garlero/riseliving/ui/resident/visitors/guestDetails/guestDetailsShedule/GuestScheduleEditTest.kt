/*
 * Replaces Grace's first stored visit with a weekly Monday and Wednesday visit and opens her
 * schedule editor through the details edit sheet. It checks that the screen shows the pass type as
 * Weekly. After an unchanged save, it checks that the server holds a single visit with the same
 * days, start and end.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.widget.TextView
import com.garlero.riseliving.standin.server.VisitorRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.visitors.openGraceHoppersDetails
import com.garlero.riseliving.ui.resident.visitors.tapInDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/**
 * Grace Hopper comes to Alice on Mondays and Wednesdays for two weeks. Alice edits Grace's
 * schedule: the screen shows that weekly visit, and saving it unchanged keeps its days and range.
 */
@RunWith(RobolectricTestRunner::class)
class GuestScheduleEditTest {

    @Test
    fun editingAScheduleShowsTheSavedVisit() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val grace = VisitorRoutes.dataOf(app.server.store).guests.getValue("guest-1")
            // Start and end are epoch seconds: if today is the 10th, start is 00:00:00 on the 11th
            // and end is 23:59:59 on the 24th, fourteen whole days.
            val start = midnightAfter(1) / 1000
            val end = midnightAfter(15) / 1000 - 1
            val weekly = VisitorRoutes.Visit("visit-1", start, end, listOf(Calendar.MONDAY, Calendar.WEDNESDAY))
            grace.visits[0] = weekly

            app.openGraceHoppersDetails()
            app.tap("ivEdit")
            app.tapInDialog("llEditShedule")
            assertTrue(app.screenText(), app.waitFor(GuestDetailsScheduleActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { (app.view("tvPassType") as? TextView)?.text == "Weekly" })

            app.tap("tvSave")
            // Compared by identity, not equality: the saved values match the seeded ones, so only
            // a new object shows that the save reached the server.
            assertTrue(app.screenText(), app.runUntil(10_000) { grace.visits.firstOrNull().let { it != null && it !== weekly } })
            val visit = grace.visits.single()
            assertEquals(listOf(Calendar.MONDAY, Calendar.WEDNESDAY), visit.days)
            assertEquals(start, visit.start)
            assertEquals(end, visit.end)
        }
    }

    /**
     * Local-time midnight, the given number of days from today; Calendar carries month and year
     * rollover.
     */
    private fun midnightAfter(days: Int): Long = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, days)
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
