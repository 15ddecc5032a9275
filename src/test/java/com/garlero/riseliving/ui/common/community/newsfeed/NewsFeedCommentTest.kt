/*
 * Comments on a post are stored in the CommentRoutes data under a kind
 * (NewsFeedRoutes.MANAGEMENT_POSTS) and the post's id. onPost reads them afresh under the lock on
 * each call, so every poll sees the latest state.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.standin.server.CommentRoutes
import com.garlero.riseliving.standin.server.NewsFeedRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.start.takeCameraPhoto
import com.garlero.riseliving.ui.common.community.openCommunity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice comments on the pool maintenance post: a blank comment is not sent; her text reaches the
 * server and shows under the post; then a camera photo goes as a comment of its own.
 */
@RunWith(RobolectricTestRunner::class)
class NewsFeedCommentTest {

    @Test
    fun residentCommentsOnAPostWithTextAndAPhoto() {
        AppDriver.launch().use { app ->
            val comments = CommentRoutes.dataOf(app.server.store)
            fun onPost() = synchronized(comments) { comments.commentsOf(NewsFeedRoutes.MANAGEMENT_POSTS, "news-2") }

            app.openCommunity("Pool maintenance")
            app.rowOf(app.view("Pool maintenance")!!).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("etComment")?.isShown == true })

            app.type("etComment", "   ")
            app.tap("ivSend")
            // When nothing should arrive there is nothing to poll for, so a fixed wait comes
            // before the count is checked.
            app.runUntil(1_000)
            assertEquals(0, onPost().size)

            app.type("etComment", "Thanks for the notice!")
            app.tap("ivSend")
            // singleOrNull is null both while no comment exists and if more than one was stored.
            assertTrue(app.screenText(), app.runUntil(10_000) { onPost().singleOrNull()?.message == "Thanks for the notice!" })
            assertTrue(app.screenText(), app.runUntil(5_000) { app.screenText().contains("Thanks for the notice!") })

            takeCameraPhoto(app, "ivCamera")
            // The photo becomes a second comment rather than being added to the first.
            assertTrue(app.screenText(), app.runUntil(10_000) { onPost().size == 2 })
            // last is the photo comment, the one added most recently.
            assertEquals(1, onPost().last().images.size)
        }
    }
}
