package com.garlero.riseliving.ui.common.community.polls

import android.view.View
import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.NewsFeedRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.community.openCommunity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice opens the property's poll from her news feed, picks an answer and submits it: the server
 * counts her vote, and the poll then shows its results instead of taking another vote.
 */
@RunWith(RobolectricTestRunner::class)
class PollDetailTest {

    @Test
    fun residentVotesInAPollAndSeesTheResult() {
        AppDriver.launch().use { app ->
            val store = app.server.store
            val alice = store.findByEmail("alice.resident@rise.test")!!
            val poll = NewsFeedRoutes.dataOf(store).let { data -> synchronized(data) { data.polls.single { it.id == "poll-1" } } }

            app.openCommunity("Summer barbecue")
            app.tapRow("rvNewsFeed", "Which day suits the building clean-up?")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Sunday afternoon") != null && app.view("btnSubmit")?.isShown == true })
            assertEquals(null, app.view("tvPercentage"))

            app.tapRow("Sunday afternoon")
            app.tap("btnSubmit")
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(NewsFeedRoutes.dataOf(store)) { alice.id in poll.votes } })
            assertEquals(listOf("poll-1-b"), synchronized(NewsFeedRoutes.dataOf(store)) { poll.votes[alice.id] })

            // The poll reloads with its results: all of the one vote went to her answer.
            assertTrue(app.screenText(), app.runUntil(10_000) { shareOf(app, "Sunday afternoon") == "100%" })
            assertEquals("0%", shareOf(app, "Saturday morning"))
            assertFalse(app.view("btnSubmit")!!.isClickable)
        }
    }

    /** The share of the votes the answer's row shows (null while it shows none). */
    private fun shareOf(app: AppDriver, answer: String): String? {
        val row = app.view(answer)?.let { app.rowOf(it) } ?: return null
        return row.findViewById<TextView>(R.id.tvPercentage)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()
    }
}
