/*
 * Checks a vendor page's contact details, its email action, the paging of its twelve services and
 * the switch to products. Services arrive in pages, so the list is scrolled row by row to make the
 * adapter fetch the next page before the last service is expected.
 */
package com.garlero.riseliving.ui.resident.concierge

import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Alice opens Sparkle Cleaning from the concierge: its contact details, a mail to it, and its twelve services, the
 * second page coming as she scrolls to the list's end; then its products.
 */
@RunWith(RobolectricTestRunner::class)
class ConciergeVendorPageTest {

    @Test
    fun residentBrowsesAVendorsServicesAndProducts() {
        AppDriver.launch().use { app ->
            app.openVendorPage("Sparkle Cleaning")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Standard Clean") != null && app.screenText().contains("12 Main Street") })
            app.view("btnEmail")!!.performClick()
            // Email starts an activity with a mailto: URI, which Robolectric records so its data
            // can be compared.
            assertEquals("mailto:hello@sparkle.test", shadowOf(app.activity).nextStartedActivity.dataString)

            val list = app.view("rvServices") as RecyclerView
            for (position in 0 until 12) {
                // The position is clamped to the last loaded row, since fewer than 12 items exist
                // until the second page arrives; with 8 loaded, positions 8 to 11 all scroll to
                // row 7.
                list.scrollToPosition(minOf(position, list.adapter!!.itemCount - 1))
                app.runUntil(100)
            }
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Post-party Clean") != null })
            assertEquals(12, list.adapter!!.itemCount)

            app.tap("btnProducts")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Eco Cleaning Kit") != null })
            assertNull(app.view("Standard Clean"))
            // The same RecyclerView is reused for products: after the switch its adapter holds
            // just the 2 products and no service row remains.
            assertEquals(2, list.adapter!!.itemCount)
        }
    }
}
