/*
 * Drives the app as a resident who signs in, opens an event's details and posts a comment, then
 * checks the result in two places: the comment records in the server's store and the text on
 * screen. The test waits on the server side first. Only then does it check the screen, so a
 * comment that reached the server but never showed fails on its own step.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import com.garlero.riseliving.standin.server.CommentRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.community.openEventsPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Alice opens the movie night from Events and comments on it: the server keeps her comment, the event shows it. */
@RunWith(RobolectricTestRunner::class)
class EventCommentTest {

    @Test
    fun residentCommentsOnAnEvent() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
            val comments = CommentRoutes.dataOf(app.server.store)
            // The list is filtered again on each call, so every poll sees the current comments.
            // Comments on other events are left out of the count. The lock is the comments object
            // itself.
            fun onMovieNight() = synchronized(comments) { comments.comments.filter { it.contentId == "event-movie-night" } }
            app.openEventsPage()

            app.tapRow("Rooftop Movie Night")
            // The new-comment entry appears only once the details have loaded.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("tvNewComment") != null })
            app.tap("tvNewComment")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("etComment") != null })
            app.type("etComment", "Count me in, I will bring snacks.")
            app.tap("ivSend")

            assertTrue(app.screenText(), app.runUntil(10_000) { onMovieNight().isNotEmpty() })
            // single() fails if the event got more than one comment, for example if one send was
            // stored twice.
            val comment = onMovieNight().single()
            assertEquals(alice.id, comment.authorId)
            assertEquals("Count me in, I will bring snacks.", comment.message)
            // The message and "1 Comment" are checked in the same poll, so both must show on one
            // screen.
            assertTrue(app.screenText(), app.runUntil(5_000) {
                app.screenText().contains("Count me in, I will bring snacks.") && app.screenText().contains("1 Comment")
            })
        }
    }
}
