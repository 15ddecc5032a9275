package com.garlero.riseliving.ui.common.community.marketplaces

import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.MarketplaceRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.community.marketplaces.adapter.MarketPlaceListAdapter
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice sorts the marketplace in its filter: by price high to low the dearest listing comes first;
 * oldest first puts the oldest first and her new armchair last (newest first, the default, had it
 * first).
 */
@RunWith(RobolectricTestRunner::class)
class MarketPlaceSortTest {

    @Test
    fun residentSortsTheListingsByPriceAndByAge() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val data = MarketplaceRoutes.dataOf(app.server.store)
            synchronized(data) {
                data.listings += MarketplaceRoutes.Listing("mp-alice-1", "prop-1", "user-alice", "Blue armchair",
                    "Velvet, no stains.", "60", "mpc-furniture", app.server.store.clock() - 60)
            }

            app.openMarketplace()
            assertTrue(app.screenText(), app.runUntil(10_000) {
                app.listedTitles() == listOf("Blue armchair", "Desk lamp", "City bike", "Oak dining table")
            })

            app.sortBy("rbHighToLow")
            assertTrue(app.listedTitles().toString(), app.runUntil(10_000) {
                app.listedTitles() == listOf("Oak dining table", "City bike", "Blue armchair", "Desk lamp")
            })

            app.sortBy("rbOldToNew")
            assertTrue(app.listedTitles().toString(), app.runUntil(10_000) {
                app.listedTitles() == listOf("Oak dining table", "City bike", "Desk lamp", "Blue armchair")
            })
        }
    }

    /** Opens the filter, shows the sort choices, picks this one and applies it. */
    private fun AppDriver.sortBy(radioId: String) {
        tap("tvMarketPlaceFilter")
        assertTrue(screenText(), runUntil(5_000) { view("tvApply") != null })
        if (view(radioId) == null) tap("iconTv9")
        tap(radioId)
        tap("tvApply")
    }

    /** The titles of the listings the list holds, in its order. */
    private fun AppDriver.listedTitles(): List<String> {
        val list = allViews(activity.window.decorView).filterIsInstance<RecyclerView>()
            .firstOrNull { it.adapter is MarketPlaceListAdapter && it.isShown } ?: return emptyList()
        return (list.adapter as MarketPlaceListAdapter).marketPlaceList.filter { !it.showLoading }.map { it.title ?: "" }
    }
}
