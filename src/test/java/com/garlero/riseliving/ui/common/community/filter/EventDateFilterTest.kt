/*
 * Finds the yoga event's local day and drives the event filter with it. The day comes from
 * EventRoutes' data, taken in the property's time zone. The filter steps are a
 * MaterialCalendarView range in an AlertDialog, the label it produces, the filtered list and the
 * chip's close button. viewsOf walks the window, because the calendar, the chip and the events
 * list are found by type or text rather than by id.
 */
package com.garlero.riseliving.ui.common.community.filter

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.EventRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.community.openEventsPage
import com.garlero.riseliving.ui.common.events.list.view.adapter.EventListAdapter
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * On the Community tab's Events page Alice filters by the days of the yoga class (that day and the
 * next): only the yoga class is left, under the range's chip; closing the chip brings the coming
 * events back, each once.
 */
@RunWith(RobolectricTestRunner::class)
class EventDateFilterTest {

    @Test
    fun residentFiltersTheEventsByADateRange() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            app.openEventsPage()
            val yoga = EventRoutes.dataOf(app.server.store).events.getValue("event-yoga")
            // The day is taken in the property's zone because a start late in UTC can fall on
            // another local date: 02:00 UTC is the previous evening in a zone five hours behind.
            val day = yoga.timefrom.atZone(ZoneId.of(app.server.store.properties.getValue("prop-1").timezone)).toLocalDate()

            app.tap("tvMarketPlaceFilter")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("btnApplyFilter") != null })
            app.tap("btnChooseDate")
            assertTrue(app.runUntil(5_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
            val picker = ShadowDialog.getLatestDialog() as AlertDialog
            // single() fails if the picker holds no calendar or more than one.
            val calendar = viewsOf(picker.window!!.decorView).filterIsInstance<MaterialCalendarView>().single()
            val next = day.plusDays(1)
            // The month passed is monthValue - 1, the zero-based month this CalendarDay.from
            // takes: March (3) becomes 2.
            calendar.selectRange(
                CalendarDay.from(day.year, day.monthValue - 1, day.dayOfMonth),
                CalendarDay.from(next.year, next.monthValue - 1, next.dayOfMonth)
            )
            // The positive button confirms the range; the 300 ms run lets the filter form show its
            // label.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            app.runUntil(300)
            // The expected label is both days formatted as "MMM d" with US English month names,
            // joined by " - ", matching what the form shows.
            val label = DateTimeFormatter.ofPattern("MMM d", Locale.US).format(day) + " - " +
                DateTimeFormatter.ofPattern("MMM d", Locale.US).format(next)
            assertEquals(label, (app.view("tvChooseDateValue") as TextView).text.toString())
            app.tap("btnApplyFilter")

            assertTrue(app.screenText(), app.runUntil(10_000) {
                // A row count of exactly 1 also rules out rows that the screen-text check cannot
                // see.
                app.view("Morning Yoga") != null && app.view("Rooftop Movie Night") == null && eventRows(app) == 1
            })
            val list = app.screenText()
            // The other coming events must not appear anywhere on the screen either.
            assertTrue(list, !list.contains("Book Club") && !list.contains("Summer Barbecue"))

            // The chip over the events list (the news feed page keeps chips of its own).
            val chip = viewsOf(app.activity.window.decorView).single { it.isShown && it is TextView && it.text.toString() == label }
            // rowOf gives the chip's row, and its ivClose removes the date filter.
            app.rowOf(chip).findViewById<View>(com.garlero.riseliving.R.id.ivClose).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) {
                // Three rows means each coming event once; a duplicate after clearing would raise
                // the count.
                app.view("Rooftop Movie Night") != null && app.view("Book Club") != null && eventRows(app) == 3
            })
        }
    }

    /** The rows of the events list shown. */
    private fun eventRows(app: AppDriver): Int =
        viewsOf(app.activity.window.decorView).filterIsInstance<RecyclerView>()
            .firstOrNull { it.adapter is EventListAdapter && it.isShown }?.adapter?.itemCount ?: -1

    /**
     * This returns the view and all its descendants in pre-order, hidden ones included, so callers
     * filter by isShown where it matters.
     */
    private fun viewsOf(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { viewsOf(view.getChildAt(it)) } else listOf(view)
}
