package com.garlero.riseliving.ui.common.reservation.details

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.ReservationRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.reservations.booked.ResidentReservationAdapter
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice opens Reservations from the home tile, goes to her booked reservations, opens her confirmed
 * Party Room booking, sees its amenity and time, and cancels it.
 */
@RunWith(RobolectricTestRunner::class)
class ReservationBookingDetailsTest {

    @Test
    fun residentSeesHerBookingAndCancelsIt() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            // The test keeps this object and polls its status after cancelling.
            val booking = ReservationRoutes.dataOf(app.server.store).bookings.getValue("booking-1")

            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Reservations") != null })
            app.rowOf(app.view("Reservations")!!).performClick()
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("tlTabs") != null })
            // Clicks the tab's own view, as a touch would.
            app.tabOf("Booked").performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.bookedRow("Party Room") != null })
            app.bookedRow("Party Room")!!.performClick()

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnRemoveBooking") != null && app.screenText().contains("Party Room") })
            // Tomorrow 18:00 to 20:00, property time.
            assertTrue(app.screenText(), app.screenText().contains("06:00 PM - 08:00 PM"))

            app.tap("btnRemoveBooking")
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Status 2 is the seeded value. The test waits for it to change, then requires 5.
            assertTrue(app.screenText(), app.runUntil(10_000) { booking.status != 2 })
            assertEquals(5, booking.status)
        }
    }

    /** The tab of the reservations pager that shows this title. */
    private fun AppDriver.tabOf(title: String): View {
        val tabs = view("tlTabs") as TabLayout
        // first() throws if no tab carries this title.
        val index = (0 until tabs.tabCount).first { tabs.getTabAt(it)?.text == title }
        return tabs.getTabAt(index)!!.view
    }

    /** The row of the booked list (not the amenity list beside it) that shows this text. */
    private fun AppDriver.bookedRow(text: String): View? {
        // Returns null when no shown list uses ResidentReservationAdapter, so the runUntil caller
        // keeps polling. Unlike rowIn, a text view matches here whether it is shown or not.
        val list = all(activity.window.decorView).filterIsInstance<RecyclerView>()
            .firstOrNull { it.adapter is ResidentReservationAdapter && it.isShown } ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { row -> all(row).any { it is TextView && it.text?.toString() == text } }
    }

    /**
     * Flattens the tree depth-first, with each group listed before its children.
     */
    private fun all(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else listOf(view)
}
