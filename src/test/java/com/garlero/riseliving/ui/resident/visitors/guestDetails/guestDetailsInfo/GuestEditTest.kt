package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.standin.server.VisitorRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.visitors.openVisitors
import com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails.ConfirmGuestDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice adds Grace Hopper, who is already her guest: the app opens Grace's details instead. From
 * their edit sheet she edits Grace's info, gives a new phone number and saves; the server has it.
 */
@RunWith(RobolectricTestRunner::class)
class GuestEditTest {

    @Test
    fun residentEditsAGuestsInfo() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val grace = VisitorRoutes.dataOf(app.server.store).guests.getValue("guest-1")

            openGraceHoppersDetails(app)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("+15125550111") != null })
            app.tap("ivEdit")
            tapInDialog(app, "llEditInfo")
            assertTrue(app.screenText(), app.waitFor(EditGuestInfoActivity::class.java))
            assertEquals("Hopper", (app.view("etLastName") as android.widget.EditText).text.toString())

            app.type("etPhoneNumber", "5125550177")
            app.tap("tvSave")
            assertTrue(grace.phoneNo, app.runUntil(10_000) { grace.phoneNo == "5125550177" })
            assertEquals("Grace Hopper", grace.displayName)
            assertEquals("grace.hopper@guest.test", grace.email)
        }
    }

    /** The guest list's add button, with the details of a guest Alice already has. */
    private fun openGraceHoppersDetails(app: AppDriver) {
        app.openVisitors()
        app.tap("ivAdd")
        assertTrue(app.screenText(), app.waitFor(ConfirmGuestDetailsActivity::class.java))
        app.type("etFirstName", "Grace")
        app.type("etLastName", "Hopper")
        app.type("etEmailName", "grace.hopper@guest.test")
        app.tap("tvNext")
        assertTrue(app.screenText(), app.waitFor(GuestDetailsActivity::class.java))
        assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Grace Hopper") != null })
        assertFalse(app.screenText(), app.view("tvExistingGuestTip") == null)
    }

    /** Taps the view with this id name in the dialog (or sheet) shown last. */
    private fun tapInDialog(app: AppDriver, idName: String) {
        app.runUntil(300)
        val dialog = ShadowDialog.getLatestDialog() ?: throw AssertionError("no dialog")
        val id = app.activity.resources.getIdentifier(idName, "id", app.activity.packageName)
        (dialog.findViewById<View>(id) ?: throw AssertionError("no \"$idName\" in the dialog")).performClick()
        app.runUntil(300)
    }
}
