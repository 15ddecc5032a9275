package com.garlero.riseliving.ui.resident.visitors.visitorsPager

import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.standin.server.VisitorRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Alice opens the Visitors tile, sees her guests from the server and narrows them by a search. */
@RunWith(RobolectricTestRunner::class)
class VisitorsPagerTest {

    @Test
    fun residentListsHerGuestsAndSearchesThem() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val guests = VisitorRoutes.dataOf(app.server.store).guests.values.map { it.displayName }
            assertTrue(guests.toString(), "Grace Hopper" in guests && "Alan Turing" in guests)

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Visitors") != null })
            app.tapAround("Visitors")
            assertTrue(app.screenText(), app.waitFor(VisitorsPagerActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Grace Hopper") != null && app.view("Alan Turing") != null })
            assertTrue(app.screenText(), app.screenText().contains("grace.hopper@guest.test"))

            app.tap("ivSearch")
            app.type("etSearchQuery", "grace")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Alan Turing") == null })
            assertTrue(app.screenText(), app.view("Grace Hopper") != null)

            app.tap("ivCloseSearch")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Alan Turing") != null })
            assertFalse(app.screenText(), app.view("etSearchQuery") != null)
        }
    }
}
