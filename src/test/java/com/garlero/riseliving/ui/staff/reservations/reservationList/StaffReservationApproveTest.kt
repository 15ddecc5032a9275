/*
 * Approves the pending booking "booking-2" from its detail, opened from the staff list, through a
 * confirm dialog. The result is read from the server's stored booking, not from the screen.
 */
package com.garlero.riseliving.ui.staff.reservations.reservationList

import android.app.AlertDialog
import android.content.DialogInterface
import com.garlero.riseliving.standin.server.ReservationRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Sam opens Alice's pending Guest Suite request from the staff reservation list and approves it. */
@RunWith(RobolectricTestRunner::class)
class StaffReservationApproveTest {

    @Test
    fun staffApprovesAPendingBooking() {
        AppDriver.launch().use { app ->
            val booking = ReservationRoutes.dataOf(app.server.store).bookings.getValue("booking-2")
            openStaffReservations(app)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Guest Suite") != null })
            app.tapRow("Guest Suite")

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnApprove") != null })
            app.tap("btnApprove")
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { booking.status != ReservationRoutes.STATUS_PENDING })
            // The wait only ends on any non-pending status, so this check pins it to confirmed.
            assertEquals(ReservationRoutes.STATUS_CONFIRMED, booking.status)
        }
    }
}
