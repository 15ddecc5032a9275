package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.standin.server.VisitorRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.visitors.openGraceHoppersDetails
import com.garlero.riseliving.ui.resident.visitors.tapInDialog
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

            app.openGraceHoppersDetails()
            app.tap("ivEdit")
            app.tapInDialog("llDelete")
            val confirm = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(confirm.isShowing)
            assertTrue("guest-1" in guests)
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

            assertTrue(guests.keys.toString(), app.runUntil(10_000) { "guest-1" !in guests })
            assertTrue(app.runUntil(5_000) { app.activity.isFinishing })
        }
    }
}
