/*
 * Signs in as a resident, opens an event from the events list and taps RSVP. It then checks three
 * places in order: the event's RSVP entry in the server's store, the attending count on screen,
 * and the guest list dialog. The dialog's text is read through a small helper that walks its view
 * tree.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.EventRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Alice opens the movie night from the events list and RSVPs: the server has her attending, the screen shows 1 attending, the guest list names her. */
@RunWith(RobolectricTestRunner::class)
class EventRsvpTest {

    @Test
    fun residentRsvpsToAnEvent() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
            // getValue throws if the seeded event is missing. The test keeps this object and polls
            // its rsvps, so it relies on the server updating that same object in place.
            val movieNight = EventRoutes.dataOf(app.server.store).events.getValue("event-movie-night")

            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Events") != null })
            app.rowOf("Events").performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Rooftop Movie Night") != null })
            app.rowOf("Rooftop Movie Night").performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("RSVP") != null })

            app.tap("tvEventRSVP")
            // Waits only for an entry to exist. The next line then checks its value, so a wrong
            // status fails as a mismatch rather than as a timeout.
            assertTrue(app.screenText(), app.runUntil(10_000) { movieNight.rsvps[alice.id] != null })
            assertEquals(EventRoutes.ATTENDING, movieNight.rsvps[alice.id])
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("1 attending") })

            // The attendees: the guest list names her.
            app.tap("1 attending")
            // The dialog's text comes from every text view in it, so the name may sit in any row
            // of the list.
            assertTrue(app.runUntil(10_000) { ShadowDialog.getLatestDialog()?.dialogText()?.contains("Alice Moreno") == true })
        }
    }

    /**
     * Collects the text of each TextView under the dialog's decor view, depth first in child
     * order, joined by newlines. Subclasses such as buttons count too; views that are neither
     * TextView nor ViewGroup add nothing.
     */
    private fun android.app.Dialog.dialogText(): String {
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        // window!! throws if the dialog has no window.
        return texts(window!!.decorView).joinToString("\n")
    }
}
