/*
 * Books a one-off vendor service through the booking steps and checks both the refusals on the way
 * and the reservation the server stores. Step 1 will not go on without a day, which is set through
 * the platform date picker with its zero-based months. Step 3 keeps Book disabled until a card row
 * is chosen. After the screen finishes, the booked list leads to a details screen whose Call
 * button dials the vendor.
 */
package com.garlero.riseliving.ui.resident.concierge

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.standin.server.ConciergeRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.bookedServices.BookedServicesActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep3
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/**
 * Alice books Sparkle Cleaning's Deep Clean: Next without a day is refused; with tomorrow and her Visa card the
 * booking is made, her booked services list it, and its details call the vendor.
 */
@RunWith(RobolectricTestRunner::class)
class ConciergeServiceBookingTest {

    @Test
    fun residentBooksAVendorServiceAndSeesItBooked() {
        AppDriver.launch().use { app ->
            app.openVendorPage("Sparkle Cleaning")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Deep Clean") != null })
            app.tap("Deep Clean")
            assertTrue(app.waitFor(VendorServiceBookingDetailsStep1::class.java))
            // $45.00 is the Deep Clean price shown on step 1; the stored reservation later carries
            // the same amount as 45.0.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("$45.00") != null })

            app.tap("btnNext")
            // Next with no day shows an alert instead of moving on; the looper runs briefly so the
            // dialog exists before it is read.
            app.runUntil(300)
            val alert = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Choose the day of your booking.", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Dismissing the alert leaves the user on step 1, so a day can still be picked there.
            assertTrue(app.activity is VendorServiceBookingDetailsStep1)

            val tomorrow = LocalDate.now().plusDays(1)
            app.tap("tvDate")
            app.runUntil(300)
            // DatePickerDialog counts months from zero, so monthValue is lowered by one; setting
            // the date and pressing the positive button stands in for the user's choice.
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            picker.updateDate(tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            app.runUntil(300)
            app.tap("btnNext")
            assertTrue(app.waitFor(VendorServiceBookingDetailsStep3::class.java))
            // The saved cards show once loaded, and until one of them is tapped Book stays
            // disabled.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("4242") })
            assertFalse(app.view("btnBook")!!.isEnabled)
            app.tapRow("Visa 4242")
            app.tap("btnBook")
            assertTrue(app.runUntil(10_000) { app.activity.isFinishing })
            // single() also proves this is the only reservation in the store; it holds tomorrow's
            // ISO date and the card payment type.
            val reservation = ConciergeRoutes.dataOf(app.server.store).reservations.single()
            assertEquals(listOf("cs-2", tomorrow.toString(), "credit_debit_card", "45.0"),
                listOf(reservation.serviceId, reservation.date, reservation.paymentType, reservation.amount.toString()))

            app.returnToPreviousScreen()
            assertTrue(app.waitFor(BookedServicesActivity::class.java))
            // The booked list shows the booking by its date string, which is also the row tapped
            // to open its details.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view(tomorrow.toString()) != null })
            app.tapRow(tomorrow.toString())
            assertTrue(app.waitFor(VendorServiceDetails::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Sparkle Cleaning") != null })
            app.view("btnCall")!!.performClick()
            // Call starts an activity with a tel: URI; Robolectric records that intent instead of
            // dialing, so its data can be read here.
            assertEquals("tel:555-0100", shadowOf(app.activity).nextStartedActivity.dataString)
        }
    }
}
