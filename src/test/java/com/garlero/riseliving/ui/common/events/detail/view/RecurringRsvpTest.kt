package com.garlero.riseliving.ui.common.events.detail.view

import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.EventRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice opens the weekly book club: RSVP offers the selected date or the whole series. She answers
 * for the series (the server has her attending every week), then cancels the first date only: that
 * occurrence turns to not attending while her answer to the series stands.
 */
@RunWith(RobolectricTestRunner::class)
class RecurringRsvpTest {

    @Test
    fun residentAnswersForTheSeriesThenCancelsOneDate() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
            val bookClub = EventRoutes.dataOf(app.server.store).events.getValue("event-book-club")
            val firstDate = "event-book-club-0"

            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Events") != null })
            app.rowOf("Events").performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Book Club") != null })
            app.rowOf("Book Club").performClick()
            assertTrue(state(app), app.runUntil(10_000) { app.view("rvEventOccurrence") != null && app.view("RSVP") != null })

            // RSVP: the sheet offers the first date or every event of the series.
            app.tap("tvEventRSVP")
            sheetTap(app, R.id.tvAllEvent)
            assertTrue(app.screenText(), app.runUntil(10_000) { bookClub.rsvps[alice.id] != null })
            assertEquals(EventRoutes.ATTENDING, bookClub.rsvps[alice.id])
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Going") != null })

            // Going: she confirms she cannot go and picks the first date only.
            app.tap("tvEventRSVP")
            (ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvAction)).performClick()
            app.runUntil(300)
            sheetTap(app, R.id.tvDate)
            assertTrue(app.screenText(), app.runUntil(10_000) { bookClub.occurrenceRsvps[firstDate]?.get(alice.id) != null })
            assertEquals(EventRoutes.NOT_ATTENDING, bookClub.occurrenceRsvps.getValue(firstDate)[alice.id])
            assertEquals(EventRoutes.ATTENDING, bookClub.rsvps[alice.id])
            assertNull(bookClub.occurrenceRsvps["event-book-club-1"])
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("RSVP") != null })
        }
    }

    /** The detail screen's RSVP state and its text, for a failure's message. */
    private fun state(app: AppDriver): String {
        val screen = HandleBackStack.currentFragment() as? EventDetailsFragment ?: return app.screenText()
        fun field(name: String) = EventDetailsFragment::class.java.getDeclaredField(name).apply { isAccessible = true }.get(screen)
        val item = field("eventDetail") as? EventItem
        val occurrence = field("currentSelectedOccurrence") as? EventOccurrence
        return "valid=${item?.isValid} recurring=${item?.isRecurringEvent} rsvp=${item?.eventRsvp} " +
            "occurrence=${occurrence?.id} past=${occurrence?.isPastOccurrence} busy=${occurrence?.isRequestInProgress} " +
            "all=${field("isUpdateOnAllEventInProgress")}\n" + app.screenText()
    }

    /** Taps a choice of the RSVP sheet that is showing. */
    private fun sheetTap(app: AppDriver, id: Int) {
        assertTrue(app.runUntil(5_000) { ShadowDialog.getLatestDialog()?.findViewById<View>(id)?.isShown == true })
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        app.runUntil(300)
    }
}
