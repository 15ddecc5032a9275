package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice opens Sam's bike listing from the marketplace: she sees its title, price, category, text
 * and seller, and, not being the seller, the Contact seller action (not Mark as sold).
 */
@RunWith(RobolectricTestRunner::class)
class MarketPlaceDetailTest {

    @Test
    fun residentOpensAListingAndSeesItsDetails() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()

            app.openMarketplace()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.listingRow("City bike") != null })
            app.listingRow("City bike")!!.performClick()

            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Three gears, new tyres.") })
            val text = app.screenText()
            assertTrue(text, text.contains("City bike"))
            assertTrue(text, text.contains("$85"))
            assertTrue(text, text.contains("Bikes"))
            assertTrue(text, text.contains("Sam Okafor"))
            assertTrue(text, app.view("btnContactSeller") != null)
            assertTrue(text, app.view("btnMarkSold") == null)
        }
    }
}
