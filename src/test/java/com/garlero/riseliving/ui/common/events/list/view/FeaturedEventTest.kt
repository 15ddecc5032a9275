/*
 * Signs in and checks the home screen's featured events against the server's data, with the
 * expected day formatted in the property's timezone. It then marks another event as featured on
 * the server and fires the pull-to-refresh listener directly. Last, it checks that the new card
 * appears and that a tap opens the details.
 */
package com.garlero.riseliving.ui.common.events.list.view

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.standin.server.EventRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Alice's home shows prop-1's featured event (the yoga class, with its day) and not the others; an
 * event featured since shows after a pull to refresh; a tap on a card opens its details.
 */
@RunWith(RobolectricTestRunner::class)
class FeaturedEventTest {

    @Test
    fun residentSeesFeaturedEventsOnHome() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val yoga = EventRoutes.dataOf(app.server.store).events.getValue("event-yoga")

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Morning Yoga") != null })
            val zone = ZoneId.of(app.server.store.properties.getValue("prop-1").timezone)
            // The "EEE, MMM d" pattern gives a weekday, month and day in English, in the
            // property's zone rather than the device's.
            val day = DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US).withZone(zone).format(yoga.timefrom)
            val home = app.screenText()
            assertTrue(home, home.contains(day))
            // Both titles are checked on the same captured text.
            assertFalse(home, home.contains("Rooftop Movie Night") || home.contains("Book Club"))

            // Changed after the home has loaded, so the card can only appear through the refresh
            // below.
            EventRoutes.dataOf(app.server.store).events.getValue("event-movie-night").featured = true
            // Reads the private mListener field of SwipeRefreshLayout by reflection and calls
            // onRefresh on it in place of a swipe gesture. If no listener was set, the cast
            // throws.
            val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            (pull.get(app.view("srlHome")) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Rooftop Movie Night") != null })

            // After the refresh, the yoga card must still be listed and open its own details.
            app.tapRow("Morning Yoga")
            assertTrue(app.screenText(), app.runUntil(10_000) {
                HandleBackStack.currentFragment() is EventDetailsFragment && app.view("Fitness Studio") != null
            })
        }
    }
}
