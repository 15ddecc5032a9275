package com.garlero.riseliving.ui.common.changePassword

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Profile -> Settings -> Change password: the screen's own checks refuse a mismatched, a short and a
 * two-kind new password (the server's password stays), and a valid change reaches the server.
 */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {

    @Test
    fun changePasswordRefusesBadEntriesAndSavesAValidOne() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val account = app.server.store.findByEmail("alice.resident@rise.test")!!

            app.openProfileOption("Settings")
            app.tap("tvChangePassword")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("etNewPassword") != null })

            // Mismatched confirmation.
            app.type("etCurrentPassword", "Resident123!")
            app.type("etNewPassword", "BetterPass2026!")
            app.type("etConfirmNewPassword", "BetterPass2026?")
            app.save()
            assertTrue(app.screenText(), app.runUntil(3_000) {
                app.view("The new password and its confirmation do not match.") != null
            })

            // Too short (and matching).
            app.type("etNewPassword", "Short1!")
            app.type("etConfirmNewPassword", "Short1!")
            app.save()
            val policy = "The password must have at least 12 characters and at least three of: an upper-case letter, " +
                "a lower-case letter, a digit, a special character."
            assertTrue(app.screenText(), app.runUntil(3_000) { app.view(policy) != null })

            // Long enough, but of two kinds only (lower-case letters and digits).
            assertTrue(app.runUntil(8_000) { app.view(policy) == null })
            app.type("etNewPassword", "longenough2026")
            app.type("etConfirmNewPassword", "longenough2026")
            app.save()
            assertTrue(app.screenText(), app.runUntil(3_000) { app.view(policy) != null })
            assertTrue(app.server.store.checkPassword(account, "Resident123!"))
            assertFalse(app.server.store.checkPassword(account, "Short1!"))
            assertFalse(app.server.store.checkPassword(account, "longenough2026"))

            // A valid change reaches the server.
            app.type("etNewPassword", "BetterPass2026!")
            app.type("etConfirmNewPassword", "BetterPass2026!")
            app.save()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Your password has been changed.") != null })
            assertTrue(app.server.store.checkPassword(account, "BetterPass2026!"))
            assertFalse(app.server.store.checkPassword(account, "Resident123!"))
        }
    }

    /** Taps Save without letting time run on: the screen's answer is a snackbar that goes after a few seconds. */
    private fun AppDriver.save() {
        view("btnSave")!!.performClick()
    }
}
