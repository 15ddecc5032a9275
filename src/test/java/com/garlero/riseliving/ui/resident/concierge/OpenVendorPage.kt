/*
 * Shared setup for the concierge tests, used before any vendor screen is checked. It adds the
 * concierge feature to prop-1 in the server's home data, signs in, then taps through the concierge
 * tile to the named vendor and waits until that vendor's booking screen is in front.
 */
package com.garlero.riseliving.ui.resident.concierge

import com.garlero.riseliving.standin.server.HomeRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.VendorServiceForBookingActivity
import org.junit.Assert.assertTrue

/** Alice, her home offering the concierge, opens a vendor's page from it. */
fun AppDriver.openVendorPage(vendor: String) {
    val home = HomeRoutes.dataOf(server.store)
    // The feature is added before sign-in so the home loaded afterwards includes the tile; the !!
    // fails at once if prop-1 has no feature list.
    synchronized(home) { home.residentFeatures["prop-1"]!! += HomeRoutes.Feature("svc-concierge", "concierge", "Concierge") }
    signInToResidentHome()
    assertTrue(screenText(), runUntil(10_000) { view("Concierge") != null })
    tapAround("Concierge")
    // The vendor list loads after the concierge opens, so the named vendor is awaited before it is
    // tapped.
    assertTrue(screenText(), runUntil(10_000) { view(vendor) != null })
    tapAround(vendor)
    assertTrue(waitFor(VendorServiceForBookingActivity::class.java))
}
