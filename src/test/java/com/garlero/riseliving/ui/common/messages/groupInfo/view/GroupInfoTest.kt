/*
 * Creates a group through the app, opens its info from the conversation header, renames it and
 * then deletes it. Each step is checked against the server's chat data. The group is found once
 * after creation, and that object is then polled for its new name.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.app.AlertDialog
import android.content.DialogInterface
import com.garlero.riseliving.standin.server.ChatRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.resident.messages.participants.NewGroupChatTest.Companion.createGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Alice, admin of a group she started, opens its info from the conversation: she renames the
 * group (the server stores the new name), then deletes it after confirming (the server no longer
 * has it and the info screen closes).
 */
@RunWith(RobolectricTestRunner::class)
class GroupInfoTest {

    @Test
    fun adminRenamesThenDeletesTheGroup() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            createGroup(app, "Garden club")
            assertTrue(app.screenText(), app.waitFor(ChatActivity::class.java, 10_000))
            val data = ChatRoutes.dataOf(app.server.store)
            // single throws unless exactly one chat has type 2 after createGroup.
            val group = data.chats.single { it.type == 2 }

            assertTrue(app.screenText(), app.runUntil(5_000) { app.screenText().contains("Garden club") })
            app.tap("tvName")
            assertTrue(app.screenText(), app.waitFor(ChatDetailActivity::class.java))
            // The rename field appears only once the info screen has loaded the group.
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("etGroupName") != null })

            app.type("etGroupName", "Garden friends")
            app.tap("btnRenameGroup")
            // Polls the server's own group object, so it relies on the rename changing that object
            // in place.
            assertTrue(app.runUntil(5_000) { group.groupName == "Garden friends" })

            // Deleting asks for confirmation. The latest dialog's positive button confirms it.
            app.tap("btnDeleteGroup")
            (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The current activity here is the info screen.
            assertTrue(app.runUntil(5_000) { app.activity.isFinishing })
            // Comparing with an empty list makes a failure print any chats of type 2 still held.
            assertEquals(emptyList<ChatRoutes.Chat>(), data.chats.filter { it.type == 2 })
        }
    }
}
