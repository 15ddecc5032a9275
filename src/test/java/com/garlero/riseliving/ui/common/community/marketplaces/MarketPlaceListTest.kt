package com.garlero.riseliving.ui.common.community.marketplaces

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.community.marketplaces.adapter.MarketPlaceListAdapter
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice opens the Marketplace page of the Community tab and sees her property's listings; in the
 * filter she ticks the Bikes category and applies it: only the bike is left.
 */
@RunWith(RobolectricTestRunner::class)
class MarketPlaceListTest {

    @Test
    fun residentSeesTheListingsAndFiltersThemByCategory() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()

            app.tap("menuCommunity")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("tlTabs") != null })
            app.tabOf("Marketplace").performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) {
                app.listingTitles().containsAll(listOf("Oak dining table", "City bike", "Desk lamp"))
            })

            app.tap("tvMarketPlaceFilter")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("tvApply") != null })
            app.tap("tvCategoryValue")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Bikes") != null })
            app.rowWith(app.view("Bikes")!!, "clPostCheck").performClick()
            app.runUntil(300)
            app.tapShown("ivBack")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("tvApply") != null })
            assertTrue(app.screenText(), app.runUntil(2_000) { app.screenText().contains("Bikes") })
            app.tap("tvApply")

            assertTrue(app.screenText(), app.runUntil(10_000) { app.listingTitles() == listOf("City bike") })
            // The applied category shows as a chip over the list.
            assertTrue(app.screenText(), app.screenText().contains("Bikes"))
            assertEquals(1, app.listingList()!!.adapter!!.itemCount)
        }
    }

    /** The tab of the community pager with this title. */
    private fun AppDriver.tabOf(title: String): View {
        val tabs = view("tlTabs") as TabLayout
        val index = (0 until tabs.tabCount).first { tabs.getTabAt(it)?.text == title }
        return tabs.getTabAt(index)!!.view
    }

    private fun AppDriver.listingList(): RecyclerView? =
        all(activity.window.decorView).filterIsInstance<RecyclerView>()
            .firstOrNull { it.adapter is MarketPlaceListAdapter && it.isShown }

    /** The titles of the listing rows shown. */
    private fun AppDriver.listingTitles(): List<String> {
        val list = listingList() ?: return emptyList()
        return (0 until list.childCount).mapNotNull { index ->
            list.getChildAt(index).findViewById<TextView>(com.garlero.riseliving.R.id.tvTitle)?.text?.toString()
        }
    }

    /** The ancestor of view with this id name (the clickable row around a row's text). */
    private fun AppDriver.rowWith(view: View, idName: String): View {
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
        var row = view
        while (row.id != id) row = row.parent as View
        return row
    }

    /** Taps the shown view with this id name (a hidden screen below may hold one with the same id). */
    private fun AppDriver.tapShown(idName: String) {
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
        all(activity.window.decorView).first { it.id == id && it.isShown }.performClick()
        runUntil(300)
    }

    private fun all(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else listOf(view)
}
