package com.garlero.riseliving.ui.resident.messages.participants

import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.ChatRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.resident.messages.addChat.AddChatActivity
import com.garlero.riseliving.ui.resident.messages.participants.NewChatTest.Companion.tapInPicker
import com.garlero.riseliving.ui.resident.messages.participants.NewChatTest.Companion.tapRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice starts a group chat from the Messages tab: "Group chat", its name, then Bob among the
 * residents and Sam among the staff, and Create. The server holds the named group of the three
 * with Alice as its admin, and its conversation opens under the group's name.
 */
@RunWith(RobolectricTestRunner::class)
class NewGroupChatTest {

    @Test
    fun residentStartsANamedGroupChat() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val store = app.server.store
            val alice = store.findByEmail("alice.resident@rise.test")!!
            val bob = store.findByEmail("bob.resident@rise.test")!!
            val sam = store.findByEmail("sam.staff@rise.test")!!

            createGroup(app, "Book club")

            assertTrue(app.screenText(), app.waitFor(ChatActivity::class.java, 10_000))
            val group = ChatRoutes.dataOf(store).chats.single { it.type == 2 }
            assertEquals("Book club", group.groupName)
            assertEquals(setOf(alice.id, bob.id, sam.id), group.memberIds.toSet())
            assertEquals(listOf(alice.id), group.adminIds)
            assertTrue(app.screenText(), app.runUntil(5_000) { app.screenText().contains("Book club") })
        }
    }

    companion object {
        /** From the home: Messages, new chat, Group chat, the name, the residents and staff named, Create. */
        fun createGroup(app: AppDriver, name: String, residents: List<String> = listOf("Bob Fischer"),
                        staff: List<String> = listOf("Sam Okafor")) {
            app.tap("menuMessages")
            app.runUntil(10_000) { app.view("fabNewChat") != null }
            app.tap("fabNewChat")
            tapInPicker(app, R.id.tvGroupChat)
            assertTrue(app.screenText(), app.waitFor(AddChatActivity::class.java))
            app.type("etChatName", name)
            app.tap("tvNext")
            assertTrue(app.screenText(), app.waitFor(ParticipantActivity::class.java))
            residents.forEach { resident ->
                assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains(resident) })
                tapRow(app, resident)
            }
            if (staff.isNotEmpty()) tapRow(app, "Staff")
            staff.forEach { member ->
                assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains(member) })
                tapRow(app, member)
            }
            app.tap("tvCreate")
        }
    }
}
