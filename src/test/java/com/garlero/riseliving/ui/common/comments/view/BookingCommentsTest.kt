package com.garlero.riseliving.ui.common.comments.view

import android.os.Bundle
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The staff's comment on Alice's booking shows under the booking's details, with its author and the count. */
@RunWith(RobolectricTestRunner::class)
class BookingCommentsTest {

    @Test
    fun staffCommentShowsOnTheBookingDetails() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()

            // A tap on the booking in her reservations list opens its details on the home (as
            // ResidentsReservationListFragment does; that list is not in the build yet).
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, ReservationsBookingDetailsFragment.newInstance(Bundle().apply {
                putString("service_id", "booking-1")
                putString("toolbarType", "toolbarWithBackIcon")
                putBoolean("isDefaultToolbarVisible", false)
                putBoolean("isVisibleBottomTabs", false)
                putBoolean("NON_CALENDAR_AMENITY", false)
                putBoolean("IS_COMING_FROM_RESERVATION_LIST", true)
            }))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("The room will be open from 17:45.") })
            val screen = app.screenText()
            assertTrue(screen, screen.contains("Sam Okafor"))
            assertTrue(screen, screen.contains("1 Comment"))
        }
    }
}
