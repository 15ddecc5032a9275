/*
 * Opens Door Access from the resident home tile, checks the listed doors, then taps the open
 * control inside the Main Entrance row. The server's access record must then hold exactly one
 * opening, carrying that door's id and Alice's account id.
 */
package com.garlero.riseliving.ui.common.doorAccess

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A resident opens Door Access from the home tile, sees the property's doors and opens the main entrance. */
@RunWith(RobolectricTestRunner::class)
class DoorAccessTest {

    @Test
    fun residentOpensTheMainEntrance() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val account = app.server.store.findByEmail("alice.resident@rise.test")!!

            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Door Access") != null })
            app.rowOf("Door Access").performClick()
            assertTrue(app.screenText(), app.waitFor(DoorAccessActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Main Entrance") != null })
            // The screen text is read once, so the check and its failure message use the same
            // snapshot.
            val screen = app.screenText()
            assertTrue(screen, screen.contains("Garage Gate") && screen.contains("Gym"))

            // Looking up tvOpenDoor inside this row opens this door, not the button of another
            // row.
            app.rowOf("Main Entrance").findViewById<View>(R.id.tvOpenDoor).performClick()
            // Polls until any opening arrives; single below then fails if more than one was
            // recorded.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.server.access.doorOpenings.isNotEmpty() })
            val opening = app.server.access.doorOpenings.single()
            assertEquals("door-main", opening.doorId)
            assertEquals(account.id, opening.accountId)
        }
    }
}
