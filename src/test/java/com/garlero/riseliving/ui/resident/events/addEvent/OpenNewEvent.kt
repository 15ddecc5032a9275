package com.garlero.riseliving.ui.resident.events.addEvent

import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.community.openEventsPage
import org.junit.Assert.assertTrue

/** Alice signs in, opens the Events page of the Community tab and its new-event action. */
fun openNewEvent(app: AppDriver) {
    app.signInToResidentHome()
    app.openEventsPage()
    app.tap("tvAddEvent")
    assertTrue(app.screenText(), app.waitFor(NewEventActivity::class.java))
}
