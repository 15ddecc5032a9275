package com.garlero.riseliving.ui.common.community.marketplaces

import com.garlero.riseliving.standin.server.MarketplaceRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice contacts the seller of the city bike from its detail: a blank message sends nothing, her
 * message starts her thread with Sam. On her own armchair she sees Bob's thread among the
 * conversations, opens it and answers him in it.
 */
@RunWith(RobolectricTestRunner::class)
class MarketPlaceChatTest {

    @Test
    fun buyerWritesToTheSellerAndTheSellerAnswersInTheThread() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val data = MarketplaceRoutes.dataOf(app.server.store)
            // "mp-2" is a listing already in the store. The reference is kept because the server
            // adds the new thread to this object's `threads`.
            val bike = synchronized(data) { data.listing("mp-2")!! }
            // Alice's armchair is added before the marketplace opens, so the list's first fetch
            // shows it.
            val armchair = addAlicesArmchairAskedAboutByBob(app.server.store)
            // The helper gives the armchair exactly one thread, Bob's, so `single()` holds here
            // and his thread can be watched for her answer.
            val bobs = armchair.threads.single()

            // The buyer: Contact seller on Sam's bike.
            app.openMarketplace()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.listingRow("City bike") != null })
            app.listingRow("City bike")!!.performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnContactSeller") != null })
            app.tap("btnContactSeller")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("etComment") != null })

            app.type("etComment", "   ")
            app.tap("ivSend")
            app.runUntil(1_000)
            // A message of only spaces, given a second to run, leaves the bike with no thread at
            // all.
            assertTrue(synchronized(data) { bike.threads.isEmpty() })

            app.type("etComment", "Can I see it tomorrow?")
            app.tap("ivSend")
            // The first real message creates the thread, and this message is its only one.
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { bike.threads.size == 1 } })
            synchronized(data) {
                assertEquals("user-alice", bike.threads[0].buyerId)
                assertEquals(listOf("Can I see it tomorrow?"), bike.threads[0].messages.map { it.text })
            }
            assertTrue(app.screenText(), app.screenText().contains("Can I see it tomorrow?"))

            // The seller: her armchair lists Bob's conversation; she answers in it.
            app.activity.onBackPressed()
            app.runUntil(500)
            app.activity.onBackPressed()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.listingRow("Blue armchair") != null })
            app.listingRow("Blue armchair")!!.performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) {
                // On her own listing the detail shows Bob's conversation, with his last message
                // and his name.
                app.view("Is it still for sale?") != null && app.screenText().contains("Bob Fischer")
            })
            app.tapRow("Is it still for sale?")
            assertTrue(app.screenText(), app.runUntil(10_000) {
                // The wait ends only when the composer is shown, the header names Bob, and his
                // earlier message is in the thread.
                app.view("etComment") != null && app.screenText().contains("Conversation with Bob Fischer") &&
                    app.view("Is it still for sale?") != null
            })
            app.type("etComment", "Yes, until Sunday.")
            app.tap("ivSend")
            // Her answer is added to Bob's thread, so it grows from 1 message to 2.
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { bobs.messages.size == 2 } })
            synchronized(data) {
                assertEquals("user-alice", bobs.messages[1].userId)
                assertEquals("Yes, until Sunday.", bobs.messages[1].text)
                // The seller's answer starts no new thread, and the armchair still has only Bob's.
                assertEquals(1, armchair.threads.size)
            }
        }
    }
}

/**
 * A test with its own launched app, so no thread from the test above exists here.
 */
@RunWith(RobolectricTestRunner::class)
class MarketPlaceThreadReopenTest {

    /** Alice writes twice to Sam about his bike; Contact seller opened again shows both messages. */
    @Test
    fun buyerReopensTheThreadAndReadsHerMessages() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val data = MarketplaceRoutes.dataOf(app.server.store)
            val bike = synchronized(data) { data.listing("mp-2")!! }
            app.openMarketplace()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.listingRow("City bike") != null })
            app.listingRow("City bike")!!.performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnContactSeller") != null })
            app.tap("btnContactSeller")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("etComment") != null })
            app.type("etComment", "Can I see it tomorrow?")
            app.tap("ivSend")
            // `singleOrNull` gives null while no thread exists yet, so the wait keeps polling
            // instead of throwing.
            assertTrue(app.runUntil(10_000) { synchronized(data) { bike.threads.singleOrNull()?.messages?.size == 1 } })
            app.type("etComment", "Or on Friday?")
            app.tap("ivSend")
            // The second message joins the same thread, so there is still one thread, now with 2
            // messages.
            assertTrue(app.runUntil(10_000) { synchronized(data) { bike.threads.single().messages.size == 2 } })

            // One back press returns from the conversation to the bike's detail.
            app.activity.onBackPressed()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnContactSeller") != null })
            app.tap("btnContactSeller")
            // Reopening loads the existing thread, so both earlier messages show rather than an
            // empty conversation.
            assertTrue(app.screenText(), app.runUntil(10_000) {
                app.view("Can I see it tomorrow?") != null && app.view("Or on Friday?") != null
            })
        }
    }
}
