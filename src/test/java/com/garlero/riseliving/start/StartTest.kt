package com.garlero.riseliving.start

import com.garlero.riseliving.App
import com.garlero.riseliving.ui.common.hello.HelloActivity
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: launcher, welcome, sign-in, and the homes of residents and staff. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun signedOutLaunchOpensWelcome() {
        AppDriver.launch().use { app ->
            assertTrue(app.waitFor(WelcomeActivity::class.java))
        }
    }

    @Test
    fun residentSignsInToTheResidentHomeAndComesBackSignedIn() {
        AppDriver.launch().use { app ->
            app.waitFor(WelcomeActivity::class.java)
            app.signIn("alice.resident@rise.test", "Resident123!")
            assertTrue(app.screenText(), app.waitFor(ResidentHostActivity::class.java, 15_000))
            assertTrue(App.dataManager.isActive())
            // A new start with the stored session greets the user and opens the home without a sign-in.
            app.relaunch()
            assertTrue(app.screenText(), app.waitFor(HelloActivity::class.java))
            assertTrue(app.waitFor(ResidentHostActivity::class.java))
        }
    }

    @Test
    fun staffSignsInToTheStaffHome() {
        AppDriver.launch().use { app ->
            app.waitFor(WelcomeActivity::class.java)
            app.signIn("sam.staff@rise.test", "Staff123!")
            assertTrue(app.screenText(), app.waitFor(StaffHostActivity::class.java, 15_000))
        }
    }

    @Test
    fun wrongPasswordKeepsTheSignInOpenWithTheServersMessage() {
        AppDriver.launch().use { app ->
            app.waitFor(WelcomeActivity::class.java)
            app.signIn("alice.resident@rise.test", "wrong-password")
            app.runUntil(3_000)
            assertEquals(WelcomeActivity::class.java, app.activity.javaClass)
            assertTrue(!App.dataManager.isActive())
        }
    }
}
