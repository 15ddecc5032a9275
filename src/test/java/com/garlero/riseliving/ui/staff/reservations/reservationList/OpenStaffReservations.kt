package com.garlero.riseliving.ui.staff.reservations.reservationList

import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue

/** Sam signs in and taps the Reservations tile of the staff home, down the features list. */
fun openStaffReservations(app: AppDriver) {
    app.signInToStaffHome()
    // The sign-in's home check and the staff home's: the list reads the features stored.
    assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Tasks") != null })
    val features = app.rowOf("Tasks").parent as RecyclerView
    for (position in 0 until features.adapter!!.itemCount) {
        if (app.view("Reservations") != null) break
        features.scrollToPosition(position)
        app.runUntil(100)
    }
    app.tapRow("Reservations")
    assertTrue(app.screenText(), app.runUntil(10_000) { app.view("ivFilter") != null })
}
