/*
 * Follows the sign-in flow as far as the forgot-password link and asks for a reset e-mail. It
 * checks the server's record of reset codes sent, then the confirmation dialog.
 */
package com.garlero.riseliving.ui.common.forgotPassword

import android.widget.TextView
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Alice has forgotten her password: from the sign-in she asks for the reset e-mail. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {

    @Test
    fun residentAsksForThePasswordResetMail() {
        AppDriver.launch().use { app ->
            app.waitFor(WelcomeActivity::class.java)
            app.tap("btnSignIn")
            app.type("etEmail", "alice.resident@rise.test")
            app.tap("btnLogin")
            // The result of this wait is not checked. The wait for ForgotPasswordActivity below is
            // what fails if the link never showed.
            app.runUntil(5_000) { app.view("tvForgotPassword")?.isShown == true }
            app.tap("tvForgotPassword")
            assertTrue(app.screenText(), app.waitFor(ForgotPasswordActivity::class.java))
            app.tap("btnSend")
            // The server records the address a reset code went to.
            assertTrue(app.screenText(), app.runUntil(10_000) {
                "alice.resident@rise.test" in app.server.store.sentResetCodes
            })
            assertTrue(app.runUntil(5_000) {
                // android.R.id.message is the platform alert dialog's message view. Before any
                // dialog shows, the ?. chain gives null, and == true turns that into false.
                ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.contains("sent you an e-mail") == true
            })
        }
    }
}
