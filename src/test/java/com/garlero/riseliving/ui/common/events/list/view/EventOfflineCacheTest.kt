package com.garlero.riseliving.ui.common.events.list.view

import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice has seen the events list once; with the server out of reach, Events from the home tile
 * still lists the coming events, from the device's store.
 */
@RunWith(RobolectricTestRunner::class)
class EventOfflineCacheTest {

    @Test
    fun eventsSeenOnceAreListedWithoutTheServer() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Events") != null })
            app.rowOf("Events").performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Rooftop Movie Night") != null })
            app.activity.onBackPressed()
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Rooftop Movie Night") == null })

            app.server.stop()
            app.rowOf("Events").performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Rooftop Movie Night") != null })
            val list = app.screenText()
            assertTrue(list, list.contains("Morning Yoga") && list.contains("Book Club"))
        }
    }
}
