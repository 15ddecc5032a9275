/*
 * Adds a lease-renewal feature to the server's home data before sign-in, so the home shows its
 * tile. It then walks the offer list and the offer's detail, accepts the offer, and checks the
 * server's accepted map, keyed by user id.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal

import com.garlero.riseliving.standin.server.HomeRoutes
import com.garlero.riseliving.standin.server.LeaseRenewalRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice sees her two lease-renewal offers, opens the 12-month one and accepts it: the server has
 * her choice, and the list gives way to its summary.
 */
@RunWith(RobolectricTestRunner::class)
class LeaseRenewalTest {

    @Test
    fun residentAcceptsARenewalOffer() {
        AppDriver.launch().use { app ->
            val home = HomeRoutes.dataOf(app.server.store)
            // This must run before sign-in so the home loaded afterwards lists the tile; the `!!`
            // fails if prop-1 has no feature list.
            synchronized(home) { home.residentFeatures["prop-1"]!! += HomeRoutes.Feature("svc-lease", "lease_renewal", "Lease Renewal") }
            app.signInToResidentHome()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Lease Renewal") != null })
            app.tapAround("Lease Renewal")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("6-month lease") != null })
            assertTrue(app.view("$2150.00 / month") != null)

            app.tapRow("12-month lease")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnAcceptOffer") != null })
            // Mar 1, 2027 plus 12 months is Mar 1, 2028; the day before is Feb 29 because 2028 is
            // a leap year.
            assertTrue(app.screenText(), app.view("Mar 1, 2027 - Feb 29, 2028") != null)
            app.tap("btnAcceptOffer")

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Your renewal") != null })
            assertEquals("lr-1", LeaseRenewalRoutes.dataOf(app.server.store).accepted["user-alice"])
            assertTrue(app.view("12-month lease") != null)
            // After acceptance, only the chosen term is shown and the other offer is gone.
            assertNull(app.view("6-month lease"))
        }
    }
}
