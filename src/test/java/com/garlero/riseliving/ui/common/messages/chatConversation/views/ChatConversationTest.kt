package com.garlero.riseliving.ui.common.messages.chatConversation.views

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.ChatRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.LargePhotoFragment
import com.garlero.riseliving.start.takeCameraPhoto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Alice opens her chat with Sam from the Messages tab and sees its messages; a message of only
 * spaces is not sent, a typed message and then a camera photo are stored by the server, and the photo opens large.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is decoded and compressed as on a device
class ChatConversationTest {

    @Test
    fun residentReadsTheChatAndSendsATextAndAPhoto() {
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

            // The camera icon shows again once the field is empty; the compressed photo is sent alone.
            takeCameraPhoto(app, "ivCamera")
            assertTrue(app.screenText(), app.runUntil(10_000) { chat.messages.size == 4 })
            assertEquals(1, chat.messages.last().images.size)

            // Once the server's copy is listed, tapping the photo opens it large.
            assertTrue(app.runUntil(10_000) { storedPhoto(app) != null })
            storedPhoto(app)!!.performClick()
            val fragments = (app.activity as ChatActivity).supportFragmentManager
            assertTrue(app.runUntil(3_000) { fragments.fragments.any { it is LargePhotoFragment && it.isVisible } })
        }
    }

    /** A photo of the conversation that opens on a tap (the rows of the server's messages). */
    private fun storedPhoto(app: AppDriver): View? =
        (app.view("rvData") as ViewGroup).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            .mapNotNull { it.findViewById<ViewGroup>(R.id.llImages) }
            .flatMap { images -> (0 until images.childCount).map { images.getChildAt(it) } }
            .firstOrNull { it is ImageView && it.hasOnClickListeners() }
}
