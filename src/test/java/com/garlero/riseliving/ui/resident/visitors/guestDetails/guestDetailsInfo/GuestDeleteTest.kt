package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.standin.server.VisitorRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.visitors.openVisitors
import com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails.ConfirmGuestDetailsActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice adds Grace Hopper, who is already her guest: the app opens Grace's details instead. From
 * their edit sheet she deletes Grace, confirms, and the server no longer has her.
 */
@RunWith(RobolectricTestRunner::class)
class GuestDeleteTest {

    @Test
    fun residentDeletesAGuestAfterConfirming() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val guests = VisitorRoutes.dataOf(app.server.store).guests
            assertTrue(guests.toString(), "guest-1" in guests)

            openGraceHoppersDetails(app)
            app.tap("ivEdit")
            tapInDialog(app, "llDelete")
            val confirm = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(confirm.isShowing)
            assertTrue("guest-1" in guests)
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

            assertTrue(guests.keys.toString(), app.runUntil(10_000) { "guest-1" !in guests })
            assertTrue(app.runUntil(5_000) { app.activity.isFinishing })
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
