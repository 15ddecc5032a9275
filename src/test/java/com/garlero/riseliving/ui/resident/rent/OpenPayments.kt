package com.garlero.riseliving.ui.resident.rent

import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue

/** Alice signs in and opens the home's Payments tile: the rent screen, once it shows her balance due. */
fun AppDriver.openPayments() {
    signInToResidentHome()
    assertTrue(screenText(), runUntil(10_000) { view("Payments") != null })
    tapAround("Payments")
    assertTrue(screenText(), waitFor(RentActivity::class.java))
    // December's rent is open: the server's balance due.
    assertTrue(screenText(), runUntil(10_000) { view("$1500.00") != null })
}
