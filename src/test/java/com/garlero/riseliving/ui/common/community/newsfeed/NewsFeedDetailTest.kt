/*
 * Seeds eleven comments by Sam on the post news-2, opens the post from the Community tab, then
 * likes and unlikes it. Likes are kept in the NewsFeedRoutes data as a collection of account ids
 * for each post, read under its lock.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.CommentRoutes
import com.garlero.riseliving.standin.server.NewsFeedRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.community.openCommunity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant

/**
 * Alice opens the pool maintenance post from the Community tab and sees it with Sam's eleven
 * comments on it, the last on the second page of ten. She likes it: the server records her like and
 * the post shows one like; a second tap takes it back.
 */
@RunWith(RobolectricTestRunner::class)
class NewsFeedDetailTest {

    @Test
    fun residentOpensAPostWithItsCommentsAndLikesIt() {
        AppDriver.launch().use { app ->
            val store = app.server.store
            val sam = store.findByEmail("sam.staff@rise.test")!!
            val alice = store.findByEmail("alice.resident@rise.test")!!
            val comments = CommentRoutes.dataOf(store)
            synchronized(comments) {
                (1..11).forEach {
                    // Only comment 11 has distinct text, so finding it on screen proves more than
                    // the first ten comments were loaded.
                    val text = if (it == 11) "The pool reopens at noon sharp." else "Pool note $it."
                    // Timestamps rise with the index: comment 1 is 59 seconds old and comment 11
                    // is 49 seconds old, so 11 is the newest.
                    comments.comments += CommentRoutes.Comment("comment-news-2-$it", NewsFeedRoutes.MANAGEMENT_POSTS, "news-2",
                        sam.id, text, emptyList(), emptyList(), Instant.now().minusSeconds(60L - it))
                }
            }

            app.openCommunity("Pool maintenance")
            app.rowOf(app.view("Pool maintenance")!!).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("The pool reopens at noon sharp.") })
            // The post's own body shows alongside its comments.
            assertTrue(app.screenText(), app.screenText().contains("The rooftop pool is closed on Friday"))

            app.tap("ivLike")
            val likes = NewsFeedRoutes.dataOf(store)
            // Polls until Alice's account id is among the post's likes.
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(likes) { alice.id in likes.likesOf("news-2") } })
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("tvLikeCountValue")?.let { (it as TextView).text.toString() } == "1" })
            // Exactly one like means the tap did not record her twice.
            assertEquals(1, synchronized(likes) { likes.likesOf("news-2").size })
            // The oldest comment is still on screen after the like refreshes the post.
            assertTrue(app.screenText(), app.screenText().contains("Pool note 1."))

            app.tap("ivLike")
            // A second tap removes her like from the server.
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(likes) { likes.likesOf("news-2").isEmpty() } })
            // With no likes the count view is expected not to be found at all, rather than to read
            // 0.
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("tvLikeCountValue") == null })
        }
    }
}
