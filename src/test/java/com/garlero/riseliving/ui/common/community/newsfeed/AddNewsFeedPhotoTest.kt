/*
 * Drives the add-post form through AppDriver under Robolectric, then checks what the server holds.
 * The post's text lands in the HomeRoutes data as a news entry, while its photos are kept in the
 * NewsFeedRoutes data under the post's id, so the test reads both, each under its own lock because
 * the server writes them from other threads. The first photo is taken and removed to prove
 * removal, and the second is the one that must travel with the post and show in its detail.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.HomeRoutes
import com.garlero.riseliving.standin.server.NewsFeedRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.start.takeCameraPhoto
import com.garlero.riseliving.ui.common.community.openCommunity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice adds a post with a photo taken with the camera: a tap on a photo's thumbnail takes it off
 * the post; the photo she keeps reaches the server with her post, and the post, opened, shows it.
 */
@RunWith(RobolectricTestRunner::class)
class AddNewsFeedPhotoTest {

    @Test
    fun residentAddsAPostWithAPhoto() {
        AppDriver.launch().use { app ->
            val store = app.server.store
            val home = HomeRoutes.dataOf(store)
            val data = NewsFeedRoutes.dataOf(store)

            app.openCommunity("Summer barbecue")
            app.tap("tvAddPost")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("etTitle") != null })
            app.type("etTitle", "Lost cat")

            takeCameraPhoto(app, "clAddImage")
            // childCount counts rows actually laid out, so waiting for 1 makes sure a thumbnail
            // view exists before getChildAt(0) is clicked.
            assertTrue(app.screenText(), app.runUntil(5_000) { app.thumbnails()?.childCount == 1 })
            app.thumbnails()!!.getChildAt(0).performClick()
            // After removal the adapter's itemCount is checked rather than childCount, since a
            // RecyclerView can keep a removed row's view while it animates out.
            assertTrue(app.screenText(), app.runUntil(5_000) { app.thumbnails()?.adapter?.itemCount == 0 })

            // This second photo is the one kept and sent.
            takeCameraPhoto(app, "clAddImage")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.thumbnails()?.childCount == 1 })
            app.tap("ivSend")

            // Sending is asynchronous, so the test polls the server's news until a post with this
            // title appears.
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(home) { home.news.any { it.title == "Lost cat" } } })
            // single also fails if the post was stored twice.
            val post = synchronized(home) { home.news.single { it.title == "Lost cat" } }
            // orEmpty turns a missing entry into an empty list, so a post saved without photos
            // fails on the size check below rather than with a null error.
            val images = synchronized(data) { data.images[post.id].orEmpty() }
            assertEquals(1, images.size)
            // Only the first 40 characters go into the failure message, enough to show the prefix
            // without the whole base64 payload.
            assertTrue(images[0].take(40), images[0].startsWith("data:image/jpeg;base64,"))

            // "Submitted!", back to the feed: opened from there, the post shows its photo in the carousel.
            assertTrue(app.runUntil(5_000) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Both the feed list and the post's title must be on screen before the row is clicked.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("rvNewsFeed") != null && app.view("Lost cat") != null })
            // The click goes to the row that holds the title view, not to the title text itself.
            app.rowOf(app.view("Lost cat")!!).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) {
                // One carousel item means the kept photo came back with the post and the removed
                // one did not.
                app.view("flCarouselImage")?.findViewById<RecyclerView>(R.id.rvData)?.adapter?.itemCount == 1 })
        }
    }

    /**
     * Returns null while no rvPhoto is shown, so the runUntil checks above keep polling instead of
     * throwing.
     */
    private fun AppDriver.thumbnails(): RecyclerView? = view("rvPhoto") as? RecyclerView
}
