package com.garlero.riseliving.ui.common.messages.groupInfo.view

import com.garlero.riseliving.standin.server.ChatRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.resident.messages.participants.NewChatTest.Companion.tapRow
import com.garlero.riseliving.ui.resident.messages.participants.NewGroupChatTest.Companion.createGroup
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice starts a group with Bob, then from its info adds Sam among the staff: the server's group
 * now has Sam and the app says so.
 */
@RunWith(RobolectricTestRunner::class)
class AddGroupMemberTest {

    @Test
    fun adminAddsAMember() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val sam = app.server.store.findByEmail("sam.staff@rise.test")!!
            createGroup(app, "Runners", staff = emptyList())
            assertTrue(app.screenText(), app.waitFor(ChatActivity::class.java, 10_000))
            val group = ChatRoutes.dataOf(app.server.store).chats.single { it.type == 2 }
            assertTrue(sam.id !in group.memberIds)

            assertTrue(app.screenText(), app.runUntil(5_000) { app.screenText().contains("Runners") })
            app.tap("tvName")
            assertTrue(app.screenText(), app.waitFor(ChatDetailActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("tvAddParticipants") != null })
            app.tap("tvAddParticipants")
            assertTrue(app.screenText(), app.waitFor(ParticipantActivity::class.java))
            tapRow(app, "Staff")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Sam Okafor") })
            // The message shows for a short while only, so it is looked for from the tap on.
            tapRow(app, "Sam Okafor", settleMs = 0)

            assertTrue(app.screenText(), app.runUntil(5_000) { app.screenText().contains("Sam Okafor has been added to the group.") })
            assertTrue(sam.id in group.memberIds)
        }
    }
}
