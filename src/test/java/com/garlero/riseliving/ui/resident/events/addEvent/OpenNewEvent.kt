package com.garlero.riseliving.ui.resident.events.addEvent

import android.content.Intent
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue

/** Alice signs in and opens the new event screen as the community's "+" opens it (that screen is not in the build yet). */
fun openNewEvent(app: AppDriver) {
    app.signInToResidentHome()
    app.activity.startActivity(Intent(app.activity, NewEventActivity::class.java))
    assertTrue(app.screenText(), app.waitFor(NewEventActivity::class.java))
}
