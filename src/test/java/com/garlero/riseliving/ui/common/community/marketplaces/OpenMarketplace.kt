package com.garlero.riseliving.ui.common.community.marketplaces

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.MarketplaceRoutes
import com.garlero.riseliving.standin.server.StandInStore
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

/** Alice's listing of a blue armchair, with Bob's thread asking whether it is still for sale. */
fun addAlicesArmchairAskedAboutByBob(store: StandInStore): MarketplaceRoutes.Listing {
    val data = MarketplaceRoutes.dataOf(store)
    val now = store.clock()
    val armchair = MarketplaceRoutes.Listing("mp-alice-1", "prop-1", "user-alice", "Blue armchair",
        "Velvet, no stains.", "60", "mpc-furniture", now - 600)
    val bobs = MarketplaceRoutes.Thread("mpt-bob", "user-bob")
    bobs.messages += MarketplaceRoutes.Message("mpm-bob-1", "user-bob", "Is it still for sale?", now - 300)
    armchair.threads += bobs
    synchronized(data) { data.listings += armchair }
    return armchair
}
