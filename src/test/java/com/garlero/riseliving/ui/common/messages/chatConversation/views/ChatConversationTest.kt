package com.garlero.riseliving.ui.common.messages.chatConversation.views

import com.garlero.riseliving.standin.server.ChatRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice opens her chat with Sam from the Messages tab and sees its messages; a message of only
 * spaces is not sent, a typed message is stored by the server.
 */
@RunWith(RobolectricTestRunner::class)
class ChatConversationTest {

    @Test
    fun residentReadsTheChatAndSendsAText() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val chat = ChatRoutes.dataOf(app.server.store).chats.single()

            app.tap("menuMessages")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Thanks, I will pick it up tonight.") != null })
            app.tap("Thanks, I will pick it up tonight.")
            assertTrue(app.screenText(), app.waitFor(ChatActivity::class.java, 10_000))
            assertTrue(app.screenText(), app.runUntil(10_000) {
                app.screenText().contains("Hello Alice, your parcel is at the front desk.") && app.view("etComment")?.isShown == true
            })

            // Only spaces: nothing goes to the server.
            app.type("etComment", "   ")
            app.tap("ivSend")
            app.runUntil(2_000)
            assertEquals(2, chat.messages.size)

            app.type("etComment", "Could you keep it until Friday?")
            app.tap("ivSend")
            assertTrue(app.screenText(), app.runUntil(10_000) { chat.messages.size == 3 })
            assertEquals("Could you keep it until Friday?", chat.messages.last().text)
            assertTrue(app.screenText(), app.screenText().contains("Could you keep it until Friday?"))
        }
    }
}
