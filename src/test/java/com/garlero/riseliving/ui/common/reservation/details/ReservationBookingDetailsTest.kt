package com.garlero.riseliving.ui.common.reservation.details

import android.content.DialogInterface
import android.os.Bundle
import android.app.AlertDialog
import com.garlero.riseliving.standin.server.ReservationRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Alice opens her confirmed Party Room booking, sees its amenity and time, and cancels it. */
@RunWith(RobolectricTestRunner::class)
class ReservationBookingDetailsTest {

    @Test
    fun residentSeesHerBookingAndCancelsIt() {
        AppDriver.launch().use { app ->
            app.waitFor(WelcomeActivity::class.java)
            app.signIn("alice.resident@rise.test", "Resident123!")
            app.passIntro()
            assertTrue(app.screenText(), app.waitFor(ResidentHostActivity::class.java, 15_000))
            val booking = ReservationRoutes.dataOf(app.server.store).bookings.getValue("booking-1")

            // A tap on the booking in her reservations list opens its details on the home (as
            // ResidentsReservationListFragment does; that list is not in the build yet).
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, ReservationsBookingDetailsFragment.newInstance(Bundle().apply {
                putString("service_id", booking.id)
                putString("toolbarType", "toolbarWithBackIcon")
                putBoolean("isDefaultToolbarVisible", false)
                putBoolean("isVisibleBottomTabs", false)
                putBoolean("NON_CALENDAR_AMENITY", false)
                putBoolean("IS_COMING_FROM_RESERVATION_LIST", true)
            }))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Party Room") })
            // Tomorrow 18:00 to 20:00, property time.
            assertTrue(app.screenText(), app.screenText().contains("06:00 PM - 08:00 PM"))

            app.tap("btnRemoveBooking")
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { booking.status != 2 })
            assertEquals(5, booking.status)
        }
    }
}
