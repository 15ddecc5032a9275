package com.garlero.riseliving.ui.common.community.marketplaces

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.MarketplaceRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/**
 * Alice, the seller of two listings, marks her armchair sold from its detail: the server has it
 * sold, the detail shows it sold and the list drops it. She deletes her bookshelf through the detail's menu
 * and confirms: the server has it no more and the list drops it.
 */
@RunWith(RobolectricTestRunner::class)
class SellerListingTest {

    @Test
    fun sellerMarksAListingSoldAndDeletesAnother() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val data = MarketplaceRoutes.dataOf(app.server.store)
            val now = app.server.store.clock()
            val armchair = MarketplaceRoutes.Listing("mp-alice-1", "prop-1", "user-alice", "Blue armchair",
                "Velvet, no stains.", "60", "mpc-furniture", now - 60)
            val bookshelf = MarketplaceRoutes.Listing("mp-alice-2", "prop-1", "user-alice", "Pine bookshelf",
                "Five shelves.", "30", "mpc-furniture", now - 30)
            synchronized(data) { data.listings += listOf(armchair, bookshelf) }

            app.openMarketplace()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.listingRow("Blue armchair") != null })

            // Mark sold: the seller's own button, then Yes.
            app.listingRow("Blue armchair")!!.performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnMarkSold") != null })
            app.tap("btnMarkSold")
            app.confirm("Mark this listing as sold?")
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { armchair.sold } })
            assertTrue(app.screenText(), app.runUntil(5_000) { app.screenText().contains("Your item is sold") })

            app.activity.onBackPressed()
            // The list drops the sold listing (the observer removes it, as it does a deleted one).
            assertTrue(app.screenText(), app.runUntil(10_000) { app.listingRow("Pine bookshelf") != null })
            assertTrue(app.screenText(), app.listingRow("Blue armchair") == null)

            // Delete: the detail's menu, Delete, then Yes.
            app.listingRow("Pine bookshelf")!!.performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("ivMoreOption") != null })
            app.tap("ivMoreOption")
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.optionDelete))
            app.confirm("Delete this listing?")
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { bookshelf.deleted } })
            assertTrue(app.screenText(), app.runUntil(10_000) {
                app.listingRow("Pine bookshelf") == null
            })
            assertFalse(synchronized(data) { data.listings.any { it.id == bookshelf.id && !it.deleted } })
        }
    }

    /** Answers Yes in the confirmation dialog that asks this. */
    private fun AppDriver.confirm(question: String) {
        assertTrue(runUntil(5_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(screenText(), allViews(dialog.window!!.decorView).any { it is TextView && it.text?.toString() == question })
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil(300)
    }
}
