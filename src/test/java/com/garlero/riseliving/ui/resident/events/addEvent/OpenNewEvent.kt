package com.garlero.riseliving.ui.resident.events.addEvent

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.community.openEventsPage
import com.garlero.riseliving.ui.staff.searchFilter.findFragment
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

/** Alice signs in, opens the Events page of the Community tab and its new-event action. */
fun openNewEvent(app: AppDriver) {
    app.signInToResidentHome()
    app.openEventsPage()
    app.tap("tvAddEvent")
    assertTrue(app.screenText(), app.waitFor(NewEventActivity::class.java))
}

/** The new event's start as the first commit's picker controller holds it, in the property's zone. */
fun newEventStart(app: AppDriver): ZonedDateTime =
    Instant.parse((app.activity as NewEventActivity).timeDatePickerController!!.startDateServer)
        .atZone(ZoneId.of(app.server.store.properties["prop-1"]!!.timezone))

fun shownFragment(app: AppDriver, tag: String) =
    findFragment((app.activity as FragmentActivity).supportFragmentManager, tag)

/** The controller's picker shown under this tag. */
inline fun <reified T> picker(app: AppDriver, tag: String): T {
    assertTrue(tag, app.runUntil(2_000) { shownFragment(app, tag) is T })
    return shownFragment(app, tag) as T
}

/** Sets the day on the date picker shown under this tag, as its OK does. */
fun pickDay(app: AppDriver, tag: String, day: LocalDate) = picker<DatePickerDialog>(app, tag).let {
    it.onDateSetListener.onDateSet(it, day.year, day.monthValue - 1, day.dayOfMonth)
    it.dismiss()
    app.runUntil(300)
}

/** Taps a view of the dialog that shows last (an options sheet, a confirmation). */
fun sheetTap(app: AppDriver, id: Int) {
    assertTrue(app.runUntil(5_000) { ShadowDialog.getLatestDialog()?.findViewById<View>(id)?.isShown == true })
    ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    app.runUntil(300)
}
