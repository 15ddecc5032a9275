package com.garlero.riseliving.ui.resident.visitors

import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import org.junit.Assert.assertTrue

/** From the resident home, the Visitors tile: the guest list. */
fun AppDriver.openVisitors() {
    assertTrue(screenText(), runUntil(10_000) { view("Visitors") != null })
    tapAround("Visitors")
    assertTrue(screenText(), waitFor(VisitorsPagerActivity::class.java))
}
