package com.garlero.riseliving.ui.resident.rent.cards.addCard

import android.widget.TextView
import com.garlero.riseliving.standin.server.RentRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice edits her Visa from the card list: the screen refuses an expiry that is past or no month and a
 * billing field left empty (nothing is sent); with every field given, the server keeps the new name,
 * expiry and billing address.
 */
@RunWith(RobolectricTestRunner::class)
class EditCardTest {

    @Test
    fun residentEditsHerCardOnlyWithEveryFieldAndAnExpiryNotPast() {
        AppDriver.launch().use { app ->
            app.openCards()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Visa 4242") != null })
            val visa = RentRoutes.dataOf(app.server.store).cards.single { it.lastFour == "4242" }
            // The first row's edit: her Visa.
            app.tap("Edit")
            assertTrue(app.screenText(), app.waitFor(AddCardActivity::class.java))

            app.typeCardDetails("08/20")
            fun refusal(): String {
                app.tap("btnSave")
                return ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
                    .also { ShadowDialog.getLatestDialog().dismiss() }
            }
            val badExpiry = "Enter a valid expiry date (MM/YY) that is not in the past."
            assertEquals(badExpiry, refusal())
            app.type("etExpiryDate", "13/40")
            assertEquals(badExpiry, refusal())
            app.type("etExpiryDate", "08/40")
            app.type("etZip", "")
            assertEquals("The zip code is mandatory.", refusal())
            app.runUntil(500)
            assertNull(visa.expYear)

            app.type("etZip", "62701")
            app.tap("btnSave")
            assertTrue(app.runUntil(10_000) { visa.expYear == 2040 })
            assertEquals(8, visa.expMonth)
            assertEquals("Alice Moreno", visa.holderName)
            assertEquals("US", visa.billing?.country)
            assertEquals("62701", visa.billing?.zip)
            // The screen closes once the card is changed; the list loads again.
            assertTrue(app.runUntil(10_000) { app.activity.isFinishing })
            app.returnToPreviousScreen()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.activity is CardsListActivity && app.view("Visa 4242") != null })
        }
    }
}
