package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.standin.server.HomeRoutes
import com.garlero.riseliving.standin.server.NewsFeedRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.community.openCommunity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * At a property with unit news, Alice's new post offers "make this visible to" her unit once its
 * residents are loaded (the whole property is chosen at first); she picks her unit: the server keeps
 * the post for her unit only.
 */
@RunWith(RobolectricTestRunner::class)
class AddUnitNewsFeedTest {

    @Test
    fun residentAddsAPostForHerUnitOnly() {
        AppDriver.launch().use { app ->
            val store = app.server.store
            val home = HomeRoutes.dataOf(store)
            val data = NewsFeedRoutes.dataOf(store)
            synchronized(home) { home.residentFeatures["prop-1"]!! += HomeRoutes.Feature("svc-unit-news", "unit_news", "Unit News") }

            app.openCommunity("Summer barbecue")
            app.tap("tvAddPost")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("etTitle") != null })
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("rbMyTenant") != null })
            assertTrue(app.screenText(), (app.view("rbEntireProperty") as android.widget.RadioButton).isChecked)

            app.type("etTitle", "Water off on floor 1")
            app.tap("rbMyTenant")
            app.tap("ivSend")
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(home) { home.news.any { it.title == "Water off on floor 1" } } })
            val post = synchronized(home) { home.news.single { it.title == "Water off on floor 1" } }
            assertTrue(synchronized(data) { post.id in data.unitRestricted })
        }
    }
}
