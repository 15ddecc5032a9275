package com.garlero.riseliving.ui.common.community.marketplaces

import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.MarketplaceRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/**
 * Alice, the seller, opens Bob's conversation on her armchair and mutes the listing's
 * notifications from the conversation's menu: the server has them off for her.
 */
@RunWith(RobolectricTestRunner::class)
class MarketPlaceMuteTest {

    @Test
    fun sellerMutesTheNotificationsOfAListing() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val data = MarketplaceRoutes.dataOf(app.server.store)
            val armchair = addAlicesArmchairAskedAboutByBob(app.server.store)

            app.openMarketplace()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.listingRow("Blue armchair") != null })
            app.listingRow("Blue armchair")!!.performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Is it still for sale?") != null })
            app.tapRow("Is it still for sale?")
            // The detail below has an ivMenu of its own, hidden: the conversation's is the one shown.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("etComment") != null && app.shownMenu() != null })

            app.shownMenu()!!.performClick()
            app.runUntil(300)
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            assertTrue(menu.menu.findItem(R.id.action_mute_notifications).isVisible)
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_mute_notifications))
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { "user-alice" in armchair.muted } })
        }
    }

    private fun AppDriver.shownMenu(): View? =
        allViews(activity.window.decorView).firstOrNull { it.id == R.id.ivMenu && it.isShown }
}
