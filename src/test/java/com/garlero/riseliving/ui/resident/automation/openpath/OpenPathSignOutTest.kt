package com.garlero.riseliving.ui.resident.automation.openpath

import com.garlero.riseliving.App
import com.garlero.riseliving.standin.server.OpenpathRoutes
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.norvevik.mobileaccesscore.OpenpathForegroundService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A provisioned resident signs out: the phone is unprovisioned at the OpenPath cloud and the SDK's service leaves the foreground. */
@RunWith(RobolectricTestRunner::class)
class OpenPathSignOutTest {

    @Test
    fun signingOutUnprovisionsThePhone() {
        launchAtOpenPathProperty().use { app ->
            app.registerForOpenPath()
            assertTrue(app.screenText(), app.waitForOpenPathDoors())
            val credential = OpenpathRoutes.dataOf(app.server.store).credentials.values.single()
            val service = OpenpathForegroundService.instance
            assertFalse(shadowOf(service).isForegroundStopped)
            // Backs out of the mobile key screen so the profile options can be reached.
            app.activity.onBackPressed()
            app.returnToPreviousScreen()

            app.openProfileOption("Sign Out")

            assertTrue(app.screenText(), app.waitFor(WelcomeActivity::class.java, 15_000))
            // This is polled because revocation may land after the welcome screen shows.
            assertTrue(app.runUntil(10_000) { credential.revoked })
            assertFalse(App.dataManager.isOpenPathProvisionSet())
            assertTrue(app.runUntil(5_000) { !service.hasUser() && shadowOf(service).isForegroundStopped })
        }
    }
}
