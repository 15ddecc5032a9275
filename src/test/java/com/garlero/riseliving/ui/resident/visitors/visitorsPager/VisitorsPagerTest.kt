/*
 * Checks the resident's visitors list against the server's guest data: both seeded guests appear,
 * each row carries its own email, phone, unit and host, and a search narrows the list. The
 * expected unit number and host name are read from the server store by Alice's email before the
 * screen opens, so the row checks follow whatever is seeded. Search opens with ivSearch, filters
 * on the typed text and is undone by ivCloseSearch, which also removes the query field.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsPager

import android.view.View
import android.widget.TextView
import com.garlero.riseliving.R
import android.view.ViewGroup
import com.garlero.riseliving.standin.server.VisitorRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.visitors.openVisitors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Alice opens the Visitors tile, sees her guests from the server, each row with its own details, and narrows them by a search. */
@RunWith(RobolectricTestRunner::class)
class VisitorsPagerTest {

    @Test
    fun residentListsHerGuestsAndSearchesThem() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            // Makes sure the seed holds both guests before the UI is checked, so a missing row
            // points at the screen and not at the data.
            val guests = VisitorRoutes.dataOf(app.server.store).guests.values.map { it.displayName }
            assertTrue(guests.toString(), "Grace Hopper" in guests && "Alan Turing" in guests)
            val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
            val hostOfAlice = alice.displayName
            // The unit number is looked up through Alice's unitsId; the !! throws if she has no
            // unit, and getValue throws if the id is not in the units map.
            val unitOfAlice = app.server.store.units.getValue(alice.unitsId!!).unitNumber

            app.openVisitors()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Grace Hopper") != null && app.view("Alan Turing") != null })
            assertTrue(app.screenText(), app.screenText().contains("grace.hopper@guest.test"))
            // Each guest's row: Grace with email and phone, Alan (no email) with his phone and no email line.
            val grace = app.rowOf("Grace Hopper")
            assertEquals("grace.hopper@guest.test", grace.findViewById<TextView>(R.id.tvEmail).text.toString())
            assertEquals("+15125550111", grace.findViewById<TextView>(R.id.tvPhone).text.toString())
            val alan = app.rowOf("Alan Turing")
            assertEquals("+15125550112", alan.findViewById<TextView>(R.id.tvPhone).text.toString())
            // Alan has no email, so neither the email text nor its label view may be shown;
            // isShown is false if the view or any ancestor is hidden.
            assertFalse(alan.findViewById<View>(R.id.tvEmail).isShown || alan.findViewById<View>(R.id.tvEmailView).isShown)
            // Both rows must show the host and phone and name Alice's unit and Alice as the one
            // who added them.
            for (row in listOf(grace, alan)) {
                assertTrue(row.findViewById<View>(R.id.tvAddedBy).isShown && row.findViewById<View>(R.id.tvPhone).isShown)
                assertEquals(unitOfAlice, row.findViewById<TextView>(R.id.tvUnitNumber).text.toString())
                assertEquals(hostOfAlice, row.findViewById<TextView>(R.id.tvAddedBy).text.toString())
            }

            app.tap("ivSearch")
            app.type("etSearchQuery", "grace")
            // Waits for Alan's row to leave the list, since the filter may apply after typing;
            // Grace must still be there.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Alan Turing") == null })
            assertTrue(app.screenText(), app.view("Grace Hopper") != null)

            app.tap("ivCloseSearch")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Alan Turing") != null })
            // Closing the search brings Alan back and takes the query field off the screen.
            assertFalse(app.screenText(), app.view("etSearchQuery") != null)
        }
    }
}
