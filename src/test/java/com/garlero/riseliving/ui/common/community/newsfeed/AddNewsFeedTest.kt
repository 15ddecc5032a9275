package com.garlero.riseliving.ui.common.community.newsfeed

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.HomeRoutes
import com.garlero.riseliving.standin.server.NewsFeedRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.community.openCommunity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice adds a post of her own from the Community tab: the send icon stays off while the title is
 * blank (nothing reaches the server), then her post is shared and heads her news feed.
 */
@RunWith(RobolectricTestRunner::class)
class AddNewsFeedTest {

    @Test
    fun residentAddsAPostThatHeadsTheFeed() {
        AppDriver.launch().use { app ->
            val store = app.server.store
            val alice = store.findByEmail("alice.resident@rise.test")!!
            val home = HomeRoutes.dataOf(store)
            val postsBefore = synchronized(home) { home.news.size }

            app.openCommunity("Summer barbecue")
            app.tap("tvAddPost")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("etTitle") != null })

            // A text without a title (a blank one too) cannot be sent.
            app.type("etDescription", "Saturday mornings at 8, meet in the lobby.")
            app.type("etTitle", "   ")
            assertFalse(app.view("ivSend")!!.isEnabled)
            app.runUntil(500)
            assertEquals(postsBefore, synchronized(home) { home.news.size })

            app.type("etTitle", "Running group")
            assertTrue(app.view("ivSend")!!.isEnabled)
            app.tap("ivSend")
            val data = NewsFeedRoutes.dataOf(store)
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(home) { home.news.any { it.title == "Running group" } } })
            val post = synchronized(home) { home.news.single { it.title == "Running group" } }
            assertEquals("Saturday mornings at 8, meet in the lobby.", post.description)
            assertEquals(alice.id, synchronized(data) { data.authors[post.id] })

            // "Submitted!": back to the feed, where her post comes first.
            assertTrue(app.runUntil(5_000) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("rvNewsFeed") != null && app.view("Running group") != null })
            val list = app.view("rvNewsFeed") as RecyclerView
            assertTrue(app.screenText(), app.runUntil(5_000) { list.getChildAt(0)?.let { app.rowOf(it) } == app.rowOf("Running group") })
        }
    }
}
