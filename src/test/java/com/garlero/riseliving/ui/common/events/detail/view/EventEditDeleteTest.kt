package com.garlero.riseliving.ui.common.events.detail.view

import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.EventRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.ui.resident.events.addEvent.sheetTap
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Alice's own event offers her its options: she edits its title (the form shows how it repeats, and
 * the server has the new title and the same rule; the details show it), then deletes it (the server
 * drops it and the details close).
 */
@RunWith(RobolectricTestRunner::class)
class EventEditDeleteTest {

    @Test
    fun ownerEditsAndDeletesHerEvent() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
            val data = EventRoutes.dataOf(app.server.store)
            val start = Instant.ofEpochSecond(app.server.store.clock()).truncatedTo(ChronoUnit.HOURS).plus(2, ChronoUnit.DAYS)
            val swap = EventRoutes.Event("event-plant-swap", "prop-1", alice.id, "Plant Swap", "<p>Bring a cutting.</p>",
                "Lobby", start, start.plus(2, ChronoUnit.HOURS), repeat = EventRoutes.Repeat("weekly", 2, 0, listOf("MO")))
            synchronized(data) { data.events[swap.id] = swap }

            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Events") != null })
            app.rowOf("Events").performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Plant Swap") != null })
            app.rowOf("Plant Swap").performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Lobby") != null && app.view("ivOptionMenu") != null })

            // Edit: the form comes filled in; the new title reaches the server and the details.
            app.tap("ivOptionMenu")
            sheetTap(app, R.id.tvEdit)
            assertTrue(app.screenText(), app.waitFor(NewEventActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Plant Swap") != null })
            assertTrue(app.screenText(), app.view("Custom") != null && app.view("2 weeks") != null)
            app.type("etEventTitle", "Plant and Seed Swap")
            app.tap("btnSave")
            assertTrue(app.screenText(), app.runUntil(10_000) { swap.title == "Plant and Seed Swap" && app.activity.isFinishing })
            assertEquals(listOf("weekly", "2", "MO"), swap.repeat!!.run { listOf(frequency, "$interval") + weekDays })
            app.returnToPreviousScreen()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Plant and Seed Swap") != null })

            // Delete, confirmed: the server drops it and the details close.
            app.tap("ivOptionMenu")
            sheetTap(app, R.id.tvDelete)
            sheetTap(app, R.id.tvAction)
            assertTrue(app.screenText(), app.runUntil(10_000) { swap.deleted })
            assertTrue(app.screenText(), app.runUntil(10_000) { HandleBackStack.currentFragment() !is EventDetailsFragment })
            assertEquals(alice.id, swap.ownerId)
        }
    }
}
