package com.garlero.riseliving.ui.resident.messages.chats

import com.garlero.riseliving.standin.server.ChatRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant

/**
 * Alice opens the Messages tab of her home: her one-to-one chats are listed newest first, each
 * with the other member's name and the last message.
 */
@RunWith(RobolectricTestRunner::class)
class ChatListTest {

    @Test
    fun residentSeesHerChatsNewestFirst() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()

            // A second chat with Sam, newer than the seeded one.
            val data = ChatRoutes.dataOf(app.server.store)
            val seeded = data.chats.single()
            synchronized(data) {
                data.chats.add(ChatRoutes.Chat("chat-newer", 1, null, seeded.memberIds.toMutableList(), ArrayList()).apply {
                    messages.add(ChatRoutes.Message("message-newer", seeded.memberIds[1], "See you at the meeting.", emptyList(), Instant.now()))
                    updated = Instant.now()
                })
            }

            app.tap("menuMessages")
            assertTrue(app.screenText(), app.runUntil(10_000) {
                app.screenText().contains("Thanks, I will pick it up tonight.") && app.screenText().contains("See you at the meeting.")
            })
            val text = app.screenText()
            assertTrue(text, text.indexOf("See you at the meeting.") < text.indexOf("Thanks, I will pick it up tonight."))
        }
    }
}
