/*
 * Books a daily vendor service through the calendar and checks the reservation it leaves in the
 * server's concierge data. Bob's booking is seeded first on a day two days after the range start,
 * so a range reaching it can be refused while the two days before it stay free. The calendar is
 * driven directly with selectRange, then the looper runs briefly so the screen can react before
 * its state is read. After paying with the Visa card, the booking is checked both in the store and
 * on the booked services list.
 */
package com.garlero.riseliving.ui.resident.concierge

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.standin.server.ConciergeRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.bookedServices.BookedServicesActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep3
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.dailyType.BookingVendorServiceDailyActivity
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/**
 * Alice books Happy Paws Walking's Pet Sitting by the day: a range holding a day Bob booked is refused; two free
 * days cost two days' price, and once paid they are booked for her and shown among her booked services.
 */
@RunWith(RobolectricTestRunner::class)
class ConciergeDailyBookingTest {

    @Test
    fun residentBooksADailyServiceForFreeDays() {
        AppDriver.launch().use { app ->
            val first = LocalDate.now().plusDays(1)
            // With first as tomorrow, booked is two days later: a first of the 10th puts Bob's
            // booking on the 12th, leaving the 10th and 11th free.
            val booked = first.plusDays(2)
            // CalendarDay.from takes a zero-based month, so monthValue is lowered by one; March,
            // monthValue 3, becomes 2.
            fun day(date: LocalDate) = CalendarDay.from(date.year, date.monthValue - 1, date.dayOfMonth)
            // Bob's reservation is on the same service, cs-21, and starts and ends on the same
            // day, so it blocks only that one day.
            ConciergeRoutes.dataOf(app.server.store).reservations += ConciergeRoutes.Reservation("cr-bob", "user-bob", "cv-3", "cs-21",
                "Pet Sitting", booked.toString(), booked.toString(), 30.0, "credit_debit_card", "card-bob")
            app.openVendorPage("Happy Paws Walking")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Pet Sitting") != null })
            app.tap("Pet Sitting")
            assertTrue(app.waitFor(BookingVendorServiceDailyActivity::class.java))
            val daily = app.activity as BookingVendorServiceDailyActivity
            assertTrue(app.runUntil(10_000) { daily.vendorService != null })
            val calendar = app.view("mcvCalendar") as MaterialCalendarView

            // This range covers Bob's day, so the screen clears the whole selection and leaves
            // Book disabled instead of trimming the range.
            calendar.selectRange(day(first), day(booked))
            // runUntil(300) only lets the main looper run for a moment so the selection listener's
            // effects land; its result is not asserted.
            app.runUntil(300)
            assertTrue(calendar.selectedDates.isEmpty())
            assertFalse(app.view("btnBook")!!.isEnabled)

            calendar.selectRange(day(first), day(first.plusDays(1)))
            app.runUntil(300)
            // Two free days give $60.00, twice the 30.0 that Bob's one-day booking of the same
            // service cost.
            assertTrue(app.screenText(), app.view("$60.00") != null)
            // Book opens a confirmation dialog, and its positive button leads on to the payment
            // step.
            app.tap("btnBook")
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(app.waitFor(VendorServiceBookingDetailsStep3::class.java))
            // The payment step carries the $60.00 over and lists the Visa card, whose row is
            // tapped to choose it as the payment source.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Visa 4242") != null && app.view("$60.00") != null })
            app.tapRow("Visa 4242")
            app.tap("btnBook")
            assertTrue(app.runUntil(10_000) { app.activity.isFinishing })
            // last() is used because the list already holds Bob's reservation; the new one must
            // span both days and cost 60.0.
            val reservation = ConciergeRoutes.dataOf(app.server.store).reservations.last()
            assertEquals(listOf("user-alice", first.toString(), first.plusDays(1).toString(), "60.0"),
                listOf(reservation.userId, reservation.date, reservation.dateTo, reservation.amount.toString()))

            // Going back leads to the booked services list, where the new booking shows under its
            // start date in ISO form.
            app.returnToPreviousScreen()
            assertTrue(app.waitFor(BookedServicesActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view(first.toString()) != null })
        }
    }
}
