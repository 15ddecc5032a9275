package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.app.DatePickerDialog
import android.content.DialogInterface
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
 * Alice adds a guest for a date range: the end picker offers no day before the start, a start
 * moved past the end brings the end with it, and the server keeps the visit from the start of the
 * first day to the end of the last.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleGuestDateRangeTest {

    @Test
    fun residentAddsAGuestForADateRange() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val guests = VisitorRoutes.dataOf(app.server.store).guests

            app.enterNewGuest("Katherine", "Johnson", "katherine.johnson@guest.test", "5125550142")
            app.choosePassType("Date range")

            val first = day(3)
            // The end goes out to day 5, then the start moves to day 6: the end follows it.
            app.pickDay("tvEndDate", day(5))
            app.pickDay("tvStartDate", day(6))
            val end = openPicker(app, "tvEndDate")
            assertEquals(startOfDay(day(6)), end.datePicker.minDate)
            assertEquals(6, daysFromToday(end))
            end.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            // Back to a range from day 3 to day 5.
            app.pickDay("tvStartDate", first)
            assertEquals(startOfDay(first), openPicker(app, "tvEndDate").datePicker.minDate)
            (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            app.pickDay("tvEndDate", day(5))
            app.tap("tvSave")

            assertTrue(app.screenText(), app.waitFor(VisitorsPagerActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Katherine Johnson") != null })
            val visit = guests.values.single { it.displayName == "Katherine Johnson" }.visits.single()
            assertEquals(startOfDay(first) / 1000, visit.start)
            assertEquals((startOfDay(day(6)) - 1000) / 1000, visit.end)
        }
    }

    private fun day(fromToday: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, fromToday) }

    private fun startOfDay(day: Calendar): Long = (day.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun daysFromToday(dialog: DatePickerDialog): Int {
        val picker = dialog.datePicker
        val shown = Calendar.getInstance().apply { set(picker.year, picker.month, picker.dayOfMonth) }
        return Math.round((startOfDay(shown) - startOfDay(Calendar.getInstance())) / 86_400_000.0).toInt()
    }

    private fun openPicker(app: AppDriver, field: String): DatePickerDialog {
        app.tap(field)
        app.runUntil(300)
        return ShadowDialog.getLatestDialog() as DatePickerDialog
    }
}
