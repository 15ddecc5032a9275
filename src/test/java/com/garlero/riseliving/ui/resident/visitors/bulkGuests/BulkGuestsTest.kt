package com.garlero.riseliving.ui.resident.visitors.bulkGuests

import android.view.View
import android.widget.EditText
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.VisitorRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.visitors.openVisitors
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList.BulkGuestsActivity
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk.ValidGuestsActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Alice adds three guests in bulk from her guest list: Ada Lovelace, one without a first name and
 * Grace Hopper, who is already her guest. The confirm screen lists Ada as valid and the other two
 * refused with the server's reasons; she confirms, the server adds Ada only, and the list shows her.
 */
@RunWith(RobolectricTestRunner::class)
class BulkGuestsTest {

    @Test
    fun residentAddsGuestsInBulkAndOnlyTheValidOnesAreAdded() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val guests = VisitorRoutes.dataOf(app.server.store).guests
            val before = guests.size

            app.openVisitors()
            app.tap("ivAddBulk")
            assertTrue(app.screenText(), app.waitFor(BulkGuestsActivity::class.java))

            // The first guest through the toolbar's add, entered by hand; the others through "add new entry".
            shadowOf(app.activity).clickMenuItem(R.id.action_add)
            tapInDialog(app, "llAdd")
            enterGuest(app, "Ada", "Lovelace", "ada.lovelace@guest.test")
            app.tap("btnAddNewEntry")
            enterGuest(app, "", "Nameless", "nameless@guest.test")
            app.tap("btnAddNewEntry")
            enterGuest(app, "Grace", "Hopper", "grace.hopper@guest.test")
            assertTrue(app.screenText(), app.view("Nameless") != null)

            app.tap("tvNext")
            assertTrue(app.screenText(), app.waitFor(ValidGuestsActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Enter the guest's first name.") != null })
            assertNotNull(app.screenText(), app.view("This guest is already on your list."))
            assertEquals(listOf("Ada"), (app.activity as ValidGuestsActivity).validList.map { it.firstname })
            assertEquals("the check adds no guest", before, guests.size)

            app.tap("tvConfirm")
            assertTrue(app.screenText(), app.waitFor(VisitorsPagerActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Ada Lovelace") != null })
            assertEquals(before + 1, guests.size)
            val ada = guests.values.single { it.displayName == "Ada Lovelace" }
            assertEquals("ada.lovelace@guest.test", ada.email)
            assertEquals(1, guests.values.count { it.lastname == "Hopper" })
            assertTrue(guests.values.none { it.lastname == "Nameless" })
        }
    }

    /** Fills the new-guest sheet shown last and taps its Next. */
    private fun enterGuest(app: AppDriver, firstName: String, lastName: String, email: String) {
        app.runUntil(300)
        inDialog(app, "etFirstName").let { (it as EditText).setText(firstName) }
        inDialog(app, "etLastName").let { (it as EditText).setText(lastName) }
        inDialog(app, "etEmail").let { (it as EditText).setText(email) }
        tapInDialog(app, "tvNext")
    }

    private fun inDialog(app: AppDriver, idName: String): View {
        val dialog = ShadowDialog.getLatestDialog() ?: throw AssertionError("no dialog")
        val id = app.activity.resources.getIdentifier(idName, "id", app.activity.packageName)
        return dialog.findViewById(id) ?: throw AssertionError("no \"$idName\" in the dialog")
    }

    /** Taps the view with this id name in the dialog (or sheet) shown last. */
    private fun tapInDialog(app: AppDriver, idName: String) {
        app.runUntil(300)
        inDialog(app, idName).performClick()
        app.runUntil(300)
    }
}
