package com.garlero.riseliving.ui.staff

import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue

/**
 * Sam signs in and taps a tile at the end of the staff home's features list (Activities,
 * Assignments, Contacts): the list is scrolled down to its end first, as a user does.
 */
fun AppDriver.openStaffTile(title: String) {
    signInToStaffHome()
    // The sign-in's home check and the staff home's: the list reads the features stored.
    assertTrue(screenText(), waitForHomeChecks(2) && runUntil(10_000) { view("Tasks") != null })
    val features = rowOf("Tasks").parent as RecyclerView
    features.scrollToPosition(features.adapter!!.itemCount - 1)
    assertTrue(screenText(), runUntil(5_000) { view(title) != null })
    tapRow(title)
}
