/*
 * Opens the card list from the rent screen and acts only through the rows' buttons. Each change is
 * checked first in the server's stored cards, then on screen once the list reloads. It relies on
 * Alice's Visa 4242 being the default at the start, so the only "Set as default" button is on her
 * Mastercard 5454.
 */
package com.garlero.riseliving.ui.resident.rent.cards

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlero.riseliving.standin.server.RentRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.rent.openPayments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Alice manages her saved cards: makes her Mastercard the default one, then deletes her Visa. */
@RunWith(RobolectricTestRunner::class)
class CardsListTest {

    @Test
    fun residentChangesHerDefaultCardAndDeletesOne() {
        AppDriver.launch().use { app ->
            app.openPayments()
            // The manage cards button appears only once the rent screen has loaded.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnManageCards") != null })

            app.tap("btnManageCards")
            assertTrue(app.screenText(), app.waitFor(CardsListActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Mastercard 5454") != null })
            val cards = RentRoutes.dataOf(app.server.store).cards
            // Only the card that is not the default one offers to become it.
            app.tap("Set as default")
            // single fails if the store holds no 5454 card or more than one; waiting here lets the
            // server save before the check.
            assertTrue(app.runUntil(10_000) { cards.single { it.lastFour == "5454" }.isDefault })
            assertFalse(cards.single { it.lastFour == "4242" }.isDefault)

            // After the change the list reloads, and "Set as default" now belongs to the Visa row.
            // Waiting for it ensures the rows are current before Delete is tapped.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Set as default") != null })
            app.tap("Delete")
            val confirm = ShadowDialog.getLatestDialog() as AlertDialog
            // The prompt names the card whose Delete was tapped, so this confirms the Visa is the
            // one being removed.
            assertEquals("Delete Visa 4242?", confirm.findViewById<TextView>(android.R.id.message).text.toString())
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(app.runUntil(10_000) { cards.none { it.lastFour == "4242" } })
            // Both halves are checked, so a reload that emptied the list would not pass.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Visa 4242") == null && app.view("Mastercard 5454") != null })
        }
    }
}
