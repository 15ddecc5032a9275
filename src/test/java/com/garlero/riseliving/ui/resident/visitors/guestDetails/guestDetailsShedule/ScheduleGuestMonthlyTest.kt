package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.TextView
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
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * Alice adds a guest who comes on one day of each month from 10:00 to 12:00 for two months: an end
 * time before the start is refused, and the server keeps the day of the month and the visit from
 * the first day's start time to the end of the last day's end time.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleGuestMonthlyTest {

    @Test
    fun residentAddsAGuestOnADayOfTheMonthWithTimes() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val guests = VisitorRoutes.dataOf(app.server.store).guests

            app.enterNewGuest("Mary", "Jackson", "mary.jackson@guest.test", "5125550144")
            app.choosePassType("Monthly")
            // Today's day of the month until another is tapped.
            val dayOfMonth = if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 28) 27 else 28
            app.tap(dayOfMonth.toString())
            pickTime(app, "tvStartTime", 10, 0)
            // 09:30 is before the start: refused, the end stays the end of the day.
            pickTime(app, "tvEndTime", 9, 30)
            assertEquals("23:59", (app.view("tvEndTime") as TextView).text.toString())
            pickTime(app, "tvEndTime", 12, 0)
            val last = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 60) }
            app.pickDay("tvEndDate", last)
            app.tap("tvSave")

            assertTrue(app.screenText(), app.waitFor(VisitorsPagerActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Mary Jackson") != null })
            val visit = guests.values.single { it.displayName == "Mary Jackson" }.visits.single()
            assertEquals(dayOfMonth, visit.dayOfMonth)
            // From tomorrow (the first day until another is picked) at 10:00 to the last day at 12:00.
            assertEquals(at(1, 10, 0, 0) / 1000, visit.start)
            assertEquals(at(60, 12, 0, 59) / 1000, visit.end)
        }
    }

    private fun pickTime(app: AppDriver, field: String, hour: Int, minute: Int) {
        app.tap(field)
        app.runUntil(300)
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.runUntil(300)
    }

    private fun at(days: Int, hour: Int, minute: Int, second: Int): Long = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, days)
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, second); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
