package com.garlero.riseliving.ui.common.community.marketplaces

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.community.marketplaces.adapter.MarketPlaceListAdapter
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertTrue

/** From the home, Alice opens the Community tab and its Marketplace page. */
fun AppDriver.openMarketplace() {
    tap("menuCommunity")
    assertTrue(screenText(), runUntil(5_000) { view("tlTabs") != null })
    val tabs = view("tlTabs") as TabLayout
    val index = (0 until tabs.tabCount).first { tabs.getTabAt(it)?.text == "Marketplace" }
    tabs.getTabAt(index)!!.view.performClick()
}

/** The row of the marketplace list that shows this title. */
fun AppDriver.listingRow(title: String): View? {
    val list = allViews(activity.window.decorView).filterIsInstance<RecyclerView>()
        .firstOrNull { it.adapter is MarketPlaceListAdapter && it.isShown } ?: return null
    return (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { row -> allViews(row).any { it is TextView && it.text?.toString() == title } }
}

/** view and every view under it. */
fun allViews(view: View): List<View> =
    if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else listOf(view)
