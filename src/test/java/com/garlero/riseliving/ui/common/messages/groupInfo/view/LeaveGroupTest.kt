/*
 * Creates a group through the app, opens its info and leaves after confirming. It checks that the
 * info screen closes and that the server's group keeps exactly the other members.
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
 * Alice leaves a group she started, after confirming, from its info: the server's group goes on
 * with Bob and Sam only, and the info screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class LeaveGroupTest {

    @Test
    fun memberLeavesTheGroup() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            // The store is kept to look up members by e-mail at the end.
            val store = app.server.store
            createGroup(app, "Choir")
            assertTrue(app.screenText(), app.waitFor(ChatActivity::class.java, 10_000))
            // Found once; the test then reads memberIds from this same object after the leave.
            val group = ChatRoutes.dataOf(store).chats.single { it.type == 2 }

            assertTrue(app.screenText(), app.runUntil(5_000) { app.screenText().contains("Choir") })
            app.tap("tvName")
            assertTrue(app.screenText(), app.waitFor(ChatDetailActivity::class.java))
            // Waiting for a member's name makes sure the member list has loaded before the leave
            // button is used.
            assertTrue(app.screenText(), app.runUntil(5_000) { app.screenText().contains("Bob Fischer") })
            app.tap("btnLeaveGroup")
            (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

            // The info screen finishing is the sign that the leave went through.
            assertTrue(app.runUntil(5_000) { app.activity.isFinishing })
            // Compared as sets, so the order of memberIds does not matter. Alice's id must be gone
            // and no one else may be dropped or added.
            assertEquals(setOf(store.findByEmail("bob.resident@rise.test")!!.id, store.findByEmail("sam.staff@rise.test")!!.id),
                group.memberIds.toSet())
        }
    }
}
