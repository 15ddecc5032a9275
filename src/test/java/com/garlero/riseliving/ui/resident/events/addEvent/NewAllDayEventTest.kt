package com.garlero.riseliving.ui.resident.events.addEvent

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.standin.server.EventRoutes
import com.garlero.riseliving.start.AppDriver
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.LocalTime

/**
 * Alice's new event on the first commit's date pickers: an end picked at the start's very time is
 * refused; all day, the same day is sent and kept as the whole of that day.
 */
@RunWith(RobolectricTestRunner::class)
class NewAllDayEventTest {

    @Test
    fun anEndAtTheStartIsRefusedUnlessTheEventIsAllDay() {
        AppDriver.launch().use { app ->
            openNewEvent(app)
            val events = EventRoutes.dataOf(app.server.store).events
            val before = events.size
            val start = newEventStart(app)
            val zone = start.zone
            app.type("etEventTitle", "Lobby Book Fair")

            // Timed: the end picked on the start's day, at its time, is refused.
            app.tap("tvEndDate")
            pickDay(app, "Datepickerdialog", start.toLocalDate())
            picker<TimePickerDialog>(app, "Timepickerdialog").let { it.onTimeSetListener.onTimeSet(it, start.hour, start.minute, 0); it.dismiss() }
            app.runUntil(300)
            app.tap("btnSave")
            val refusal = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("The event must end after it starts.", refusal.findViewById<TextView>(android.R.id.message)?.text.toString())
            app.runUntil(500)
            assertEquals(before, events.size)
            refusal.dismiss()

            // All day: the dates alone; the same day runs from its start to its end.
            app.tap("switchAllDayEvent")
            assertFalse((app.view("tvEndDate") as TextView).text.contains(":"))
            app.tap("tvEndDate")
            pickDay(app, "Datepickerdialog", start.toLocalDate())
            assertNull("a time is asked", shownFragment(app, "Timepickerdialog")?.takeIf { it.isAdded })
            app.tap("btnSave")
            assertTrue(app.screenText(), app.runUntil(10_000) { events.size == before + 1 })
            val added = events.values.last()
            val day: LocalDate = start.toLocalDate()
            assertTrue(added.allDay)
            assertEquals(day.atStartOfDay(zone).toInstant(), added.timefrom)
            assertEquals(day.atTime(LocalTime.of(23, 59, 59, 999_000_000)).atZone(zone).toInstant(), added.timeto)
        }
    }
}
