package com.garlero.riseliving.ui.resident.community

import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.HomeRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice opens the Community tab of her home and sees her property's news feed: the posts the
 * server holds for prop-1, including one posted just now.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityNewsFeedTest {

    @Test
    fun residentSeesThePropertysPostsInTheCommunityTab() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val home = HomeRoutes.dataOf(app.server.store)
            synchronized(home) {
                home.news += HomeRoutes.NewsPost("news-9", "prop-1", "Roof garden opens",
                    "The roof garden is open from today.", app.server.store.clock())
            }

            app.tap("menuCommunity")
            // Newest first: the new post heads the list, the oldest one ends it (the seeded poll is among them).
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Roof garden opens") })
            assertTrue(app.screenText(), app.screenText().contains("Summer barbecue"))
            val list = app.view("rvNewsFeed") as RecyclerView
            assertEquals(5, list.adapter!!.itemCount)
            list.scrollToPosition(4)
            assertTrue(app.screenText(), app.runUntil(5_000) { app.screenText().contains("Welcome to Rise Tower") })
        }
    }
}
