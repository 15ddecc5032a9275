package com.garlero.riseliving.ui.common.community.marketplaces

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.MarketplaceRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.start.takeCameraPhoto
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice adds a listing from the marketplace page: without a title, then without a category, the
 * screen refuses it and nothing reaches the server; with a title, price, the Furniture category
 * and a camera photo it is posted as hers.
 */
@RunWith(RobolectricTestRunner::class)
class AddMarketPlaceTest {

    @Test
    fun residentAddsAListingWithTitleCategoryAndPrice() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val data = MarketplaceRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.listings.size }

            app.tap("menuCommunity")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("tlTabs") != null })
            app.tabOf("Marketplace").performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("tvAddListing") != null })
            // The list has loaded the categories the add screen offers.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Desk lamp") })
            app.tap("tvAddListing")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("etTitle") != null })

            app.type("etDescription", "Two seats, grey.")
            app.type("etPrice", "40")
            // Submit without letting time run on: the refusal is a snackbar that goes after a moment.
            app.view("btnSubmit")!!.performClick()
            assertTrue(app.screenText(), app.runUntil(2_000) { app.screenText().contains("Enter a title for your listing") })

            app.type("etTitle", "Small sofa")
            app.view("btnSubmit")!!.performClick()
            assertTrue(app.screenText(), app.runUntil(2_000) { app.screenText().contains("Choose a category for your listing") })
            app.runUntil(1_000)
            assertEquals(before, synchronized(data) { data.listings.size })

            app.tap("clCategory")
            // The picker is a dialog: its rows are found in the dialog's window once laid out.
            assertTrue(app.runUntil(5_000) { app.pickerRow("Furniture") != null })
            app.pickerRow("Furniture")!!.performClick()
            app.runUntil(500)
            assertTrue(app.screenText(), app.screenText().contains("Furniture"))
            takeCameraPhoto(app, "clAddImage")
            assertTrue(app.screenText(), app.runUntil(5_000) { (app.view("rvPhoto") as RecyclerView).childCount == 1 })
            app.tap("btnSubmit")

            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.listings.size } == before + 1 })
            val listing = synchronized(data) { data.listings.last() }
            assertEquals("Small sofa", listing.title)
            assertEquals("Two seats, grey.", listing.content)
            assertEquals("40", listing.price)
            assertEquals("mpc-furniture", listing.categoryId)
            assertEquals("user-alice", listing.ownerId)
            assertEquals(1, listing.images.size)
            assertTrue(listing.images[0].take(40), listing.images[0].startsWith("data:image/jpeg;base64,"))

            // The answer's message; OK goes back to the list, which shows the new listing first.
            assertTrue(app.runUntil(5_000) { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing })
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Small sofa") && app.view("tvAddListing") != null })
        }
    }

    /** The tab of the community pager with this title. */
    private fun AppDriver.tabOf(title: String): View {
        val tabs = view("tlTabs") as TabLayout
        val index = (0 until tabs.tabCount).first { tabs.getTabAt(it)?.text == title }
        return tabs.getTabAt(index)!!.view
    }

    /** The row of the shown category picker with this name, once the picker has laid it out. */
    private fun AppDriver.pickerRow(name: String): View? {
        val picker = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return null
        val text = all(picker.window!!.decorView).firstOrNull { it is TextView && it.text?.toString() == name && it.isShown }
            ?: return null
        return rowOf(text).takeIf { (it.parent as RecyclerView).getChildAdapterPosition(it) != RecyclerView.NO_POSITION }
    }

    private fun all(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else listOf(view)
}
