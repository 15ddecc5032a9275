/*
 * Signs in as a resident and adds an event that is already under way to the server's data. It
 * opens Events and checks which titles the list shows, then opens one event and checks its title
 * and day. Events are changed under the lock on the shared data object. The expected day is worked
 * out from the server's own clock and the property's timezone, so it does not depend on the test
 * machine's settings.
 */
package com.garlero.riseliving.ui.common.events.list.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.EventRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Alice opens Events from the home tile: the list shows prop-1's coming events and the one under way
 * (not the one that took place last week); a tap on the movie night opens its details with its title,
 * day and place.
 */
@RunWith(RobolectricTestRunner::class)
class EventListTest {

    @Test
    fun residentListsEventsAndOpensOne() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val data = EventRoutes.dataOf(app.server.store)
            val movieNight = data.events.getValue("event-movie-night")
            // The store's clock gives epoch seconds, so the added event is placed against the
            // server's time, not the device's.
            val now = Instant.ofEpochSecond(app.server.store.clock())
            synchronized(data) {
                // Starts an hour before now and ends two hours after, so the event has begun but
                // not ended.
                data.events["event-pilates"] = EventRoutes.Event("event-pilates", "prop-1", movieNight.ownerId, "Lunchtime Pilates",
                    "<p>Mats are provided.</p>", "Gym", now.minus(1, ChronoUnit.HOURS), now.plus(2, ChronoUnit.HOURS))
            }

            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Events") != null })
            app.rowOf("Events").performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Rooftop Movie Night") != null })
            // The text is captured once, so the checks that follow all look at the same snapshot
            // of the list.
            val list = app.screenText()
            assertTrue(list, list.contains("Morning Yoga") && list.contains("Book Club") && list.contains("Lunchtime Pilates"))
            assertFalse(list, list.contains("Summer Barbecue"))

            app.rowOf("Rooftop Movie Night").performClick()
            // Waits for both the details fragment and its place, so the details have loaded and
            // not just been opened.
            assertTrue(app.screenText(), app.runUntil(10_000) {
                HandleBackStack.currentFragment() is EventDetailsFragment && app.view("Rooftop Terrace") != null
            })
            // Formats in the property's zone. An event at 02:00 UTC at a property five hours
            // behind falls on the previous day there, so a day formatted in UTC would be wrong.
            // Locale.US keeps month names in English.
            val zone = ZoneId.of(app.server.store.properties.getValue("prop-1").timezone)
            val day = DateTimeFormatter.ofPattern("MMM d", Locale.US).withZone(zone).format(movieNight.timefrom)
            val details = app.screenText()
            assertTrue(details, details.contains("Rooftop Movie Night") && details.contains(day))
        }
    }
}
