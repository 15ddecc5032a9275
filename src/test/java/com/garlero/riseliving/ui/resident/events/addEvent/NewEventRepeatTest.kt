package com.garlero.riseliving.ui.resident.events.addEvent

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.NumberPicker
import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.EventRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.DayOfWeek
import java.time.temporal.ChronoUnit

/**
 * Alice adds an event that repeats every two weeks: a custom weekly repeat without a week day is
 * refused and nothing is sent; on Monday and Wednesday, ending 20 days after its first day, the server
 * keeps the rule with as many times as those days fall until then.
 */
@RunWith(RobolectricTestRunner::class)
class NewEventRepeatTest {

    @Test
    fun residentAddsAnEventRepeatingEveryTwoWeeksOnChosenDays() {
        AppDriver.launch().use { app ->
            openNewEvent(app)
            val events = EventRoutes.dataOf(app.server.store).events
            val before = events.size
            app.type("etEventTitle", "Running Club")
            app.tap("tvRepeat")
            pick(app, 5) // Custom
            app.tap("tvCustomRepeatType")
            pick(app, 2) // Weekly
            app.tap("tvHowLongRepeat")
            pick(app, 2) // every 2 weeks
            assertTrue(app.screenText(), app.view("2 weeks") != null)

            app.tap("btnSave")
            val refusal = ShadowDialog.getLatestDialog()
            assertTrue(refusal.isShowing && refusal.text().contains("days of the week"))
            app.runUntil(1_000)
            assertEquals(before, events.size)
            refusal.dismiss()

            val days = app.view("daySelectorWeakly") as GridView
            days.performItemClick(null, 0, 0) // Monday
            days.performItemClick(null, 2, 2) // Wednesday
            // It ends on the 20th day after its first (the first commit's repeat end picker).
            val first = newEventStart(app).toLocalDate()
            val last = first.plusDays(20)
            app.tap("tvRepeatEndDate")
            pickDay(app, "DatePickerDialog", last)
            app.tap("btnSave")
            assertTrue(app.screenText(), app.runUntil(10_000) { events.size == before + 1 })
            val repeat = events.values.last().repeat!!
            assertEquals("weekly", repeat.frequency)
            assertEquals(2, repeat.interval)
            assertEquals(listOf("MO", "WE"), repeat.weekDays)
            val firstMonday = first.with(DayOfWeek.MONDAY)
            val times = generateSequence(first) { it.plusDays(1) }.takeWhile { !it.isAfter(last) }.count {
                it.dayOfWeek in setOf(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY) &&
                    ChronoUnit.WEEKS.between(firstMonday, it.with(DayOfWeek.MONDAY)) % 2 == 0L
            }
            assertEquals(times, repeat.count)
        }
    }

    /** Turns the picker sheet that shows to this position and sets it. */
    private fun pick(app: AppDriver, position: Int) {
        assertTrue(app.runUntil(5_000) { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.picker)?.isShown == true })
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<NumberPicker>(R.id.picker).value = position
        sheet.findViewById<View>(R.id.btnSet).performClick()
        app.runUntil(300)
    }

    private fun Dialog.text(): String {
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        return texts(window!!.decorView).joinToString("\n")
    }
}
