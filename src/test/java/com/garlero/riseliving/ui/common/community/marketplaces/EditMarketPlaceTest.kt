package com.garlero.riseliving.ui.common.community.marketplaces

import android.app.AlertDialog
import android.content.DialogInterface
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.MarketplaceRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/**
 * Alice edits her armchair listing from its detail's menu: the form opens with its title, price and
 * category; she clears the title and is refused, then gives a new title and price: the server has
 * them and the detail shows them.
 */
@RunWith(RobolectricTestRunner::class)
class EditMarketPlaceTest {

    @Test
    fun sellerEditsTheTitleAndPriceOfAListing() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val data = MarketplaceRoutes.dataOf(app.server.store)
            // The listing is dated 60 before the store's clock, so it is a recent listing owned by
            // Alice, in the Furniture category.
            val armchair = MarketplaceRoutes.Listing("mp-alice-1", "prop-1", "user-alice", "Blue armchair",
                "Velvet, no stains.", "60", "mpc-furniture", app.server.store.clock() - 60)
            synchronized(data) { data.listings += armchair }

            app.openMarketplace()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.listingRow("Blue armchair") != null })
            app.listingRow("Blue armchair")!!.performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("ivMoreOption") != null })
            app.tap("ivMoreOption")
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            // Robolectric's popup shadow hands the Edit item straight to the menu's click
            // listener, so no popup row has to be found and tapped.
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.optionEdit))

            // The form holds the listing.
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("etTitle") != null })
            assertTrue(app.screenText(), app.runUntil(5_000) { app.text("etTitle") == "Blue armchair" })
            // The stored price is "60", but the form shows "$60", so loading the form adds the
            // currency sign.
            assertEquals("$60", app.text("etPrice"))
            assertTrue(app.screenText(), app.screenText().contains("Furniture"))

            app.type("etTitle", "")
            // Clicking without `tap` lets the snackbar be caught by the short wait below before it
            // goes.
            app.view("btnSubmit")!!.performClick()
            assertTrue(app.screenText(), app.runUntil(2_000) { app.screenText().contains("Enter a title for your listing") })
            app.runUntil(500)
            // After a short run the server still holds the old title, so the refused form sent
            // nothing.
            assertEquals("Blue armchair", synchronized(data) { armchair.title })

            app.type("etTitle", "Green armchair")
            app.type("etPrice", "55")
            app.tap("btnSubmit")
            // The server changes the added object in place, so polling its title shows when the
            // edit has landed.
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { armchair.title } == "Green armchair" })
            assertEquals("55", synchronized(data) { armchair.price })
            // The description and category were not touched in the form, and the edit keeps them.
            assertEquals("Velvet, no stains.", synchronized(data) { armchair.content })
            assertEquals("mpc-furniture", synchronized(data) { armchair.categoryId })

            // The answer's message; OK goes back to the detail, which shows the new title and price.
            assertTrue(app.runUntil(5_000) { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing })
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The Mark as sold button shows the seller's detail again, and the missing title field
            // shows the form has closed.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnMarkSold") != null && app.view("etTitle") == null })
            assertTrue(app.screenText(), app.runUntil(5_000) { app.screenText().contains("Green armchair") && app.screenText().contains("$55") })
        }
    }

    /**
     * The view's current text, whatever is typed or loaded; an EditText is read the same way, as a
     * TextView.
     */
    private fun AppDriver.text(idName: String): String =
        (view(idName) as android.widget.TextView).text.toString()
}
