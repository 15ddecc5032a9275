/*
 * Rejects the pending booking from a bottom sheet twice, first with an empty note and then with
 * text. Each dialog is taken from ShadowDialog.getLatestDialog, which returns the dialog shown
 * last, so the order of taps decides which dialog each cast gets.
 */
package com.garlero.riseliving.ui.staff.reservations.reservationList

import androidx.appcompat.app.AlertDialog
import android.widget.EditText
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.ReservationRoutes
import com.garlero.riseliving.start.AppDriver
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Sam rejects Alice's pending Guest Suite request from its details: the note is required (an
 * empty one is refused on the screen and nothing is sent), then the request is rejected with it.
 */
@RunWith(RobolectricTestRunner::class)
class StaffReservationRejectTest {

    @Test
    fun staffRejectsAPendingBookingWithANote() {
        AppDriver.launch().use { app ->
            val booking = ReservationRoutes.dataOf(app.server.store).bookings.getValue("booking-2")
            openStaffReservations(app)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Guest Suite") != null })
            app.tapRow("Guest Suite")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnReject") != null })
            app.tap("btnReject")

            // At this point the Reject tap has just shown the note sheet, so it is the latest
            // dialog.
            val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
            sheet.findViewById<android.view.View>(R.id.btnAddNote)!!.performClick()
            app.runUntil(1_000)
            // With the note empty, the sheet's button opens an alert on top of it. Both stay
            // showing, and the booking is still pending, so nothing reached the server.
            val alert = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(alert.isShowing && sheet.isShowing)
            assertEquals(ReservationRoutes.STATUS_PENDING, booking.status)
            // Dismissing the alert leaves the same sheet open for the note.
            alert.dismiss()

            sheet.findViewById<EditText>(R.id.etNoteTitle)!!.setText("The suite is closed for repairs that week.")
            sheet.findViewById<android.view.View>(R.id.btnAddNote)!!.performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { booking.status != ReservationRoutes.STATUS_PENDING })
            assertEquals(ReservationRoutes.STATUS_REJECTED, booking.status)
            // The reject reason is stored exactly as typed.
            assertEquals("The suite is closed for repairs that week.", booking.rejectReason)
        }
    }
}
