/*
 * Brings a booking up to its Confirm step and taps back twice: the first time it answers the alert
 * with the negative button, the second time with the positive one. Besides the screen, it reads
 * the shared ReservationsAPIHelper.reservationRequest, whose amenityId shows whether the booking
 * in progress is still held.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.reservation.priceTomorrowAtTen
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice starts booking the Pool Deck and taps the screen's back: she is asked first. No keeps her on
 * the booking; Yes drops the booking being made and goes back to the hours.
 */
@RunWith(RobolectricTestRunner::class)
class ReservationExitConfirmTest {

    @Test
    fun leavingABookingAsksFirst() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            app.priceTomorrowAtTen("Pool Deck")

            app.tap("ivBack")
            // The alert is Robolectric's most recent dialog, and the cast fails if back did not
            // show an android AlertDialog.
            var alert = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(app.activity.getString(R.string.reservation_exit_confirm),
                alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
            // The negative button keeps the booking: Confirm stays on screen and the request still
            // carries the pool deck's id.
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            app.runUntil(300)
            assertTrue(app.screenText(), app.view("btnConfirm") != null)
            assertEquals("amenity-pool-deck", ReservationsAPIHelper.reservationRequest.amenityId)

            app.tap("ivBack")
            alert = ShadowDialog.getLatestDialog() as AlertDialog
            // The positive button clears amenityId to null and returns to the hours screen, which
            // is recognised by ivNextDay standing where Confirm was.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("btnConfirm") == null && app.view("ivNextDay") != null })
            assertNull(ReservationsAPIHelper.reservationRequest.amenityId)
        }
    }
}
