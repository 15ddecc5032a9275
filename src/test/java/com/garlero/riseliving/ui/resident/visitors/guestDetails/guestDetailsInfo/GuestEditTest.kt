package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import com.garlero.riseliving.standin.server.VisitorRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.visitors.openGraceHoppersDetails
import com.garlero.riseliving.ui.resident.visitors.tapInDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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

            app.openGraceHoppersDetails()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("+15125550111") != null })
            app.tap("ivEdit")
            app.tapInDialog("llEditInfo")
            assertTrue(app.screenText(), app.waitFor(EditGuestInfoActivity::class.java))
            assertEquals("Hopper", (app.view("etLastName") as android.widget.EditText).text.toString())

            app.type("etPhoneNumber", "5125550177")
            app.tap("tvSave")
            assertTrue(grace.phoneNo, app.runUntil(10_000) { grace.phoneNo == "5125550177" })
            assertEquals("Grace Hopper", grace.displayName)
            assertEquals("grace.hopper@guest.test", grace.email)
        }
    }
}
