/*
 * Seeds a post by Alice into the server data before the UI loads anything, then drives the post's
 * detail, the edit form, the detail again and the delete confirmation. The post itself sits in the
 * HomeRoutes news list while the NewsFeedRoutes data maps its id to Alice's account id, so both
 * are written for the post to be tied to her. Each server check polls under the lock of the data
 * it reads.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import com.garlero.riseliving.standin.server.HomeRoutes
import com.garlero.riseliving.standin.server.NewsFeedRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.community.openCommunity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice opens a post of her own (her property has the news feature, which editing needs), edits
 * its title, then deletes it: the server holds the edit, then no longer the post, and her feed
 * drops it.
 */
@RunWith(RobolectricTestRunner::class)
class EditDeleteNewsFeedTest {

    @Test
    fun residentEditsThenDeletesHerOwnPost() {
        AppDriver.launch().use { app ->
            val store = app.server.store
            val alice = store.findByEmail("alice.resident@rise.test")!!
            val home = HomeRoutes.dataOf(store)
            val data = NewsFeedRoutes.dataOf(store)
            // The seeding happens before openCommunity, so the feed's first load already includes
            // the post and the feature.
            synchronized(home) {
                // getValue throws if prop-1 has no feature list, which fails the setup at once
                // rather than later on screen.
                home.residentFeatures.getValue("prop-1") += HomeRoutes.Feature("svc-news", "news", "News")
                home.news += HomeRoutes.NewsPost("news-alice", "prop-1", "Lost keys",
                    "Found a set of keys by the mailboxes.", store.clock(), userTypeId = 4)
            }
            // The author map lives in another object, so it is written under that object's lock.
            synchronized(data) { data.authors["news-alice"] = alice.id }

            app.openCommunity("Lost keys")
            app.tapRow("Lost keys")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("tvEditPost") != null })

            // Edit: the form opens with her post, she changes its title.
            app.tap("tvEditPost")
            // The form fills after it opens, so the prefilled title is waited for before the
            // description is read and the title is overwritten.
            assertTrue(app.screenText(), app.runUntil(5_000) { (app.view("etTitle") as? EditText)?.text?.toString() == "Lost keys" })
            assertEquals("Found a set of keys by the mailboxes.", (app.view("etDescription") as EditText).text.toString())
            app.type("etTitle", "Found keys")
            app.tap("ivSend")
            // Matching on id and the new title proves the same post was changed rather than a new
            // one added.
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(home) { home.news.any { it.id == "news-alice" && it.title == "Found keys" } } })
            // The detail comes back showing the new title before the delete is tried.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("tvDeletePost") != null && app.screenText().contains("Found keys") })

            // Delete, once confirmed.
            app.tap("tvDeletePost")
            assertTrue(app.runUntil(5_000) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // none checks the post is gone from the server entirely, not merely edited.
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(home) { home.news.none { it.id == "news-alice" } } })
            // Summer barbecue marks that the feed has reloaded before the absence check below.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("rvNewsFeed") != null && app.view("Summer barbecue") != null })
            // Neither the edited nor the old title may remain in the feed.
            assertTrue(app.screenText(), app.view("Found keys") == null && app.view("Lost keys") == null)
        }
    }
}
