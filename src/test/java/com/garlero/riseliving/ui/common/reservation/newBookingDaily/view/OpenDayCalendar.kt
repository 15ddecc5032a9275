package com.garlero.riseliving.ui.common.reservation.newBookingDaily.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.reservation.openAmenity
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.junit.Assert.assertTrue

/** Alice opens the Guest Cottage (booked for whole days) and its Book now: the calendar, its days loaded. */
fun AppDriver.openGuestCottageCalendar(): MaterialCalendarView {
    openAmenity("Guest Cottage")
    tap("btnBookNow")
    assertTrue(screenText(), runUntil(10_000) { view("mcvCalendar") != null })
    waitForDays()
    return view("mcvCalendar") as MaterialCalendarView
}

/** Waits until the days of the month shown are loaded (the screen's wait dialog is gone). */
fun AppDriver.waitForDays() {
    fun all(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
    assertTrue(screenText(), runUntil(10_000) {
        all((activity as FragmentActivity).supportFragmentManager.fragments)
            .filterIsInstance<FullDayAmenityBookingFragment>().all { it.loadingProgressDialog == null }
    })
}
