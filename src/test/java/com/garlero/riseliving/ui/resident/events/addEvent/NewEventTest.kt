package com.garlero.riseliving.ui.resident.events.addEvent

import android.app.Dialog
import com.garlero.riseliving.standin.server.EventRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice starts a new event and saves it without a title: the screen refuses it and the server
 * gets no event; with a title it is added under her name.
 */
@RunWith(RobolectricTestRunner::class)
class NewEventTest {

    @Test
    fun eventWithoutTitleIsRefused() {
        AppDriver.launch().use { app ->
            openNewEvent(app)
            val events = EventRoutes.dataOf(app.server.store).events
            val before = events.size
            app.type("etEventLocation", "Lobby")
            app.tap("btnSave")
            val refusal = ShadowDialog.getLatestDialog() as? Dialog
            assertTrue(app.screenText(), refusal?.isShowing == true)
            app.runUntil(1_000)
            assertEquals(before, events.size)

            refusal?.dismiss()
            app.type("etEventTitle", "Lobby Coffee Morning")
            app.tap("btnSave")
            val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
            assertTrue(app.screenText(), app.runUntil(10_000) { events.size == before + 1 })
            val added = events.values.last()
            assertEquals("Lobby Coffee Morning", added.title)
            assertEquals(alice.id, added.ownerId)
        }
    }
}
