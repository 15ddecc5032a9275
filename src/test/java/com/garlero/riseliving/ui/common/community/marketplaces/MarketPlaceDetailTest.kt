package com.garlero.riseliving.ui.common.community.marketplaces

import android.Manifest
import android.content.Intent
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Alice opens Sam's bike listing from the marketplace: she sees its title, price, category, text
 * and seller, and, not being the seller, the Contact seller action (not Mark as sold). Share hands
 * the listing to the system's chooser as an email.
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

            shadowOf(app.activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
            app.view("ivShareBtn")!!.performClick()
            val chooser = shadowOf(app.activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("City bike", email.getStringExtra(Intent.EXTRA_SUBJECT))
            assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Three gears, new tyres."))
        }
    }
}
