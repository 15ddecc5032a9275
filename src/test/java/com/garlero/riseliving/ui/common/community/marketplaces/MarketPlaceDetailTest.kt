package com.garlero.riseliving.ui.common.community.marketplaces

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.community.marketplaces.adapter.MarketPlaceListAdapter
import com.google.android.material.tabs.TabLayout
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

            app.tap("menuCommunity")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("tlTabs") != null })
            app.tabOf("Marketplace").performClick()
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

    /** The tab of the community pager with this title. */
    private fun AppDriver.tabOf(title: String): View {
        val tabs = view("tlTabs") as TabLayout
        val index = (0 until tabs.tabCount).first { tabs.getTabAt(it)?.text == title }
        return tabs.getTabAt(index)!!.view
    }

    /** The row of the marketplace list that shows this title. */
    private fun AppDriver.listingRow(title: String): View? {
        val list = all(activity.window.decorView).filterIsInstance<RecyclerView>()
            .firstOrNull { it.adapter is MarketPlaceListAdapter && it.isShown } ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { row -> all(row).any { it is TextView && it.text?.toString() == title } }
    }

    private fun all(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else listOf(view)
}
