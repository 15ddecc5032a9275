package com.garlero.riseliving.ui.common.community.filter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.NewsFeedRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice opens the filter of her news feed, ticks the Polls post type and applies it: the feed
 * shows only the property's poll, under a "Polls" chip. Closing the chip brings every post back;
 * sorted oldest first, the property's first post heads the feed. Management posts and My likes together
 * leave the one management post she likes.
 */
@RunWith(RobolectricTestRunner::class)
class NewsFeedFilterTest {

    @Test
    fun residentFiltersTheFeedByPostTypeAndClearsIt() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            app.tap("menuCommunity")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Summer barbecue") != null })
            val list = app.view("rvNewsFeed") as RecyclerView
            // The seeded posts and the poll.
            assertEquals(4, list.adapter!!.itemCount)

            val sheet = openFilterSheet(app)
            tapIn(app, sheet, "ivPostTypeArrow")
            tapIn(app, sheet, "Polls")
            tapIn(app, sheet, "tvSubmit")

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Summer barbecue") == null && list.adapter!!.itemCount == 1 })
            assertTrue(app.screenText(), app.view("Which day suits the building clean-up?") != null)
            val chips = app.view("rvFilterChipView") as RecyclerView
            val pollsChip = viewsOf(chips).single { it is TextView && it.text.toString() == "Polls" }
            tapIn(app, app.rowOf(pollsChip), "ivClose")
            assertTrue(app.screenText(), app.runUntil(10_000) { list.adapter!!.itemCount == 4 && app.view("Summer barbecue") != null })
            // No filter left to remove: the chips' row is gone.
            assertTrue(app.screenText(), app.view("rvFilterChipView") == null)

            // Sorted oldest first, the first post of the property heads the feed.
            fun firstRow() = list.layoutManager!!.findViewByPosition(0)?.let(::viewsOf).orEmpty().mapNotNull { (it as? TextView)?.text?.toString() }
            assertTrue(firstRow().toString(), "Welcome to Rise Tower" !in firstRow())
            val sortSheet = openFilterSheet(app)
            tapIn(app, sortSheet, "ivSortByArrow")
            tapIn(app, sortSheet, "Oldest first")
            tapIn(app, sortSheet, "tvSubmit")
            assertTrue(app.screenText(), app.runUntil(10_000) { list.adapter!!.itemCount == 4 && "Welcome to Rise Tower" in firstRow() })

            // Two filters at once: only the management posts she likes.
            val likes = NewsFeedRoutes.dataOf(app.server.store)
            synchronized(likes) { likes.likesOf("news-2").add(app.server.store.findByEmail("alice.resident@rise.test")!!.id) }
            val both = openFilterSheet(app)
            if (viewsOf(both).none { it is TextView && it.text.toString() == "My likes" && it.isShown }) tapIn(app, both, "ivPostTypeArrow")
            tapIn(app, both, "Management posts")
            tapIn(app, both, "My likes")
            tapIn(app, both, "tvSubmit")
            assertTrue(app.screenText(), app.runUntil(10_000) { list.adapter!!.itemCount == 1 && app.view("Pool maintenance") != null })
        }
    }

    /** Opens the feed's filter sheet and gives its views. */
    private fun openFilterSheet(app: AppDriver): View {
        app.tap("tvMarketPlaceFilter")
        assertTrue(app.runUntil(5_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    /** Taps the view under root (the sheet, a chip) with this id name, or else the one showing this text. */
    private fun tapIn(app: AppDriver, root: View, target: String) {
        val id = root.resources.getIdentifier(target, "id", root.context.packageName)
        val view = (if (id != 0) root.findViewById<View>(id) else null)
            ?: viewsOf(root).firstOrNull { it is TextView && it.text?.toString() == target }
            ?: throw AssertionError("no \"$target\" under $root")
        view.performClick()
        app.runUntil(300)
    }

    private fun viewsOf(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { viewsOf(view.getChildAt(it)) } else listOf(view)
}
