/*
 * Drives the Messages tab through the chat-type sheet to the participant list and checks the chat
 * the server stores. The companion helpers are also imported by NewGroupChatTest. tapInPicker
 * finds the sheet by searching the activity's fragments and their children recursively. tapRow
 * finds a shown TextView with exactly the given text and clicks its nearest clickable ancestor, so
 * it works for rows whose label itself is not clickable.
 */
package com.garlero.riseliving.ui.resident.messages.participants

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.ChatRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.resident.messages.TypeChatPickerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice starts a one-to-one chat from the Messages tab: the new-chat button, "Direct message",
 * then Bob among the residents (herself is refused). The server holds the chat of the two and its
 * conversation opens.
 */
@RunWith(RobolectricTestRunner::class)
class NewChatTest {

    @Test
    fun residentStartsAChatWithANeighbour() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val store = app.server.store
            val alice = store.findByEmail("alice.resident@rise.test")!!
            val bob = store.findByEmail("bob.resident@rise.test")!!

            app.tap("menuMessages")
            // The seeded chat's last message appearing shows the tab has loaded before the
            // new-chat button is tapped.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Thanks, I will pick it up tonight.") })
            app.tap("fabNewChat")
            tapInPicker(app, R.id.tvDirectChat)

            assertTrue(app.screenText(), app.waitFor(ParticipantActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Bob Fischer") })
            // Herself is refused with a message, and starts nothing.
            tapRow(app, "Alice Moreno")
            val refusal = ShadowDialog.getLatestDialog()
            assertEquals("You cannot start a chat with yourself.",
                refusal?.findViewById<TextView>(android.R.id.message)?.text?.toString())
            refusal.dismiss()
            // The 2.5 s run gives any wrongly started chat time to open; still being on
            // ParticipantActivity then shows nothing was started.
            app.runUntil(2_500)
            assertTrue(app.activity is ParticipantActivity)
            tapRow(app, "Bob Fischer")

            assertTrue(app.screenText(), app.waitFor(ChatActivity::class.java, 10_000))
            // Matches on type 1 and the exact set of the two ids, so order of members doesn't
            // matter; exactly one such chat must exist.
            val chats = ChatRoutes.dataOf(store).chats.filter { it.type == 1 && it.memberIds.toSet() == setOf(alice.id, bob.id) }
            assertEquals(1, chats.size)
            // The opened conversation's service_id extra must equal that stored chat's id, tying
            // the screen to the server record.
            assertEquals(chats[0].id, app.activity.intent.getStringExtra("service_id"))
            assertTrue(app.screenText(), app.runUntil(5_000) { app.screenText().contains("Bob Fischer") })
        }
    }

    companion object {
        /** Taps a choice of the new-chat sheet (a dialog, outside the activity's window). */
        fun tapInPicker(app: AppDriver, id: Int) {
            // Polls up to 3 s because the sheet's fragment may not be added or inflated right
            // after the tap.
            assertTrue(app.runUntil(3_000) { picker(app) != null })
            picker(app)!!.requireView().findViewById<View>(id).performClick()
            app.runUntil(300)
        }

        /**
         * Only a sheet that is added and has a view counts, so a removed or not-yet-inflated one
         * is skipped.
         */
        private fun picker(app: AppDriver): TypeChatPickerFragment? =
            fragments((app.activity as FragmentActivity).supportFragmentManager.fragments)
                .filterIsInstance<TypeChatPickerFragment>().firstOrNull { it.isAdded && it.view != null }

        /**
         * Returns the given list followed by the children of each added fragment, recursively;
         * fragments not added are not searched below.
         */
        private fun fragments(list: List<Fragment>): List<Fragment> =
            list + list.flatMap { if (it.isAdded) fragments(it.childFragmentManager.fragments) else emptyList() }

        /** Taps the row (or tab) that shows this text: its nearest clickable view; then runs the app for settleMs. */
        fun tapRow(app: AppDriver, text: String, settleMs: Long = 300) {
            // Matches text exactly and takes the first in tree order; when nothing matches, the
            // error carries the whole screen text.
            val label = allViews(app.activity.window.decorView)
                .firstOrNull { it is TextView && it.isShown && it.text?.toString() == text }
                ?: throw AssertionError("no \"$text\":\n${app.screenText()}")
            var view: View? = label
            // Climbs parents until a clickable view; if none is clickable, the label itself is
            // clicked.
            while (view != null && !view.isClickable) view = view.parent as? View
            (view ?: label).performClick()
            app.runUntil(settleMs)
        }

        /**
         * Pre-order list that includes each ViewGroup itself as well as its leaves.
         */
        private fun allViews(view: View): List<View> =
            if (view is android.view.ViewGroup) listOf(view) + (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) }
            else listOf(view)
    }
}
