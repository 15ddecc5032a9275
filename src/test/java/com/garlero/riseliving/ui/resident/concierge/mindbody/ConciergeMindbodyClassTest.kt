/*
 * Drives the Mindbody fitness-class flow through the concierge against the server's seeded
 * classes. The integration and the concierge feature are switched on before sign-in, after which
 * the concierge lists vendors and a Fitness Classes entry. The class list is checked week by week,
 * then booking and cancelling Yoga Flow is checked both on screen and in the server's class
 * record, whose client list grows and shrinks. Last, the paid Pilates class opens without a Book
 * button.
 */
package com.garlero.riseliving.ui.resident.concierge.mindbody

import android.widget.TextView
import com.garlero.riseliving.standin.server.HomeRoutes
import com.garlero.riseliving.standin.server.MindbodyRoutes
import com.garlero.riseliving.start.AppDriver
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice's property has the concierge and the fitness studio: the concierge lists its vendors and
 * her fitness classes; she lists this week's classes and the next, books Yoga Flow and cancels it;
 * the paid Pilates class offers no booking.
 */
@RunWith(RobolectricTestRunner::class)
class ConciergeMindbodyClassTest {

    @Test
    fun residentBooksAndCancelsAFitnessClass() {
        AppDriver.launch().use { app ->
            app.server.access.enableIntegration("prop-1", "mindbody")
            val home = HomeRoutes.dataOf(app.server.store)
            synchronized(home) { home.residentFeatures["prop-1"]!! += HomeRoutes.Feature("svc-concierge", "concierge", "Concierge") }
            app.signInToResidentHome()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Concierge") != null })
            app.tapAround("Concierge")
            // The concierge lists the categories with their vendors, and her fitness classes.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Happy Paws Walking") != null })
            assertTrue(app.view("Home Services") != null && app.view("Sparkle Cleaning") != null && app.view("Pet Care") != null)
            app.tapAround("Fitness Classes")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Yoga Flow") != null })
            assertTrue(app.view("Pilates Reformer") != null)
            // Spin must not be in this week's list; only the next-week button brings it in, and
            // Yoga Flow goes out at the same time.
            assertNull(app.view("Spin"))
            app.tap("btnNextWeek")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Spin") != null && app.view("Yoga Flow") == null })
            app.tap("btnPreviousWeek")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Yoga Flow") != null })

            app.tapRow("Yoga Flow")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnBookClass") != null })
            // Before booking, 7 of 10 spots are free; the booking below brings this to 6.
            assertEquals("7 of 10 spots left", (app.view("tvSpots") as TextView).text.toString())
            // The expected date is tomorrow in US English month-day form, such as March 5, and the
            // seeded class runs from 7:00 to 8:00 AM.
            val tomorrow = SimpleDateFormat("MMMM d", Locale.US).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }.time)
            assertEquals("$tomorrow, 7:00 AM - 8:00 AM", (app.view("tvClassTimings") as TextView).text.toString())
            assertNull(app.view("btnCancelClass"))
            app.tap("btnBookClass")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnCancelClass") != null })
            // The server's record for class 101 is kept so the cancel step can check that the same
            // client list empties; getValue throws if the class is missing.
            val yoga = MindbodyRoutes.dataOf(app.server.store).classes.getValue(101)
            assertEquals(1, yoga.clients.size)
            assertEquals("6 of 10 spots left", (app.view("tvSpots") as TextView).text.toString())
            assertNull(app.view("btnBookClass"))

            app.activity.onBackPressed()
            // Back on the list, the booked class carries a Booked label.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Booked") != null })
            app.tapRow("Yoga Flow")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnCancelClass") != null })
            app.tap("btnCancelClass")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnBookClass") != null })
            assertTrue(yoga.clients.isEmpty())

            app.activity.onBackPressed()
            // Pilates listed with no Booked label anywhere confirms the cancel reached the list
            // too.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Pilates Reformer") != null && app.view("Booked") == null })
            app.tapRow("Pilates Reformer")
            // The wait checks tvClassName so the Pilates detail is read, not a leftover Yoga Flow
            // screen; as a paid class it shows no Book button.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("tvSpots") != null && (app.view("tvClassName") as? TextView)?.text == "Pilates Reformer" })
            assertNull(app.view("btnBookClass"))
        }
    }
}
