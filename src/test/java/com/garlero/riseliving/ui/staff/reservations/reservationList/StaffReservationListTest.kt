package com.garlero.riseliving.ui.staff.reservations.reservationList

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sam opens Reservations from the staff home: the property's bookings from the server, with unit and status. */
@RunWith(RobolectricTestRunner::class)
class StaffReservationListTest {

    @Test
    fun staffSeesTheBookingsOfTheProperty() {
        AppDriver.launch().use { app ->
            openStaffReservations(app)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Party Room") != null && app.view("Guest Suite") != null })
            // Alice's confirmed Party Room booking, tomorrow 18:00 to 20:00 property time.
            val partyRoom = rowText(app.rowOf("Party Room"))
            assertTrue(partyRoom, partyRoom.contains("Confirmed") && partyRoom.contains("Unit 101") && partyRoom.contains("06:00 PM - "))
            val guestSuite = rowText(app.rowOf("Guest Suite"))
            assertTrue(guestSuite, guestSuite.contains("Pending") && guestSuite.contains("Unit 101"))
        }
    }

    /** The texts a list row shows. */
    private fun rowText(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString("\n") { rowText(view.getChildAt(it)) }
        else -> ""
    }
}
