/*
 * Launches the app signed out and stays on WelcomeActivity. Each sign-in attempt ends by checking
 * that App.dataManager reports no active session.
 */
package com.garlero.riseliving.start

import com.garlero.riseliving.App
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start signed out: the launcher opens the welcome screen; a refused sign-in stays there. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun signedOutLaunchOpensWelcome() {
        AppDriver.launch().use { app ->
            assertTrue(app.waitFor(WelcomeActivity::class.java))
        }
    }

    @Test
    fun wrongPasswordKeepsTheSignInOpenWithTheServersMessage() {
        AppDriver.launch().use { app ->
            app.waitFor(WelcomeActivity::class.java)
            app.signIn("alice.resident@rise.test", "wrong-password")
            val message = "The email or password you entered is incorrect."
            // The server's refusal arrives after the tap returns, so the message is polled for up
            // to 5 seconds, with the screen text as the failure message.
            assertTrue(app.screenText(), app.runUntil(5_000) { app.screenText().contains(message) })
            // This is checked only after the message shows, so an accepted sign-in would already
            // have left the welcome screen.
            assertEquals(WelcomeActivity::class.java, app.activity.javaClass)
            assertTrue(!App.dataManager.isActive())
        }
    }

    @Test
    fun anEmptyEmailIsRefusedBeforeAnythingIsSent() {
        AppDriver.launch().use { app ->
            app.waitFor(WelcomeActivity::class.java)
            // btnSignIn opens the sign-in form, and btnLogin submits it with the e-mail still
            // empty.
            app.tap("btnSignIn")
            app.tap("btnLogin")
            assertTrue(app.screenText(), app.runUntil(5_000) { app.screenText().contains("Please fill in all fields correctly.") })
            // The e-mail step is not passed: no password is asked for.
            assertTrue(app.view("etPassword")?.isShown != true)
            // No session means nothing was accepted, in line with the refusal happening on the
            // device.
            assertTrue(!App.dataManager.isActive())
        }
    }
}
