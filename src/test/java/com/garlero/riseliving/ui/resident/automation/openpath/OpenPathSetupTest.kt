package com.garlero.riseliving.ui.resident.automation.openpath

import com.garlero.riseliving.App
import com.garlero.riseliving.standin.server.OpenpathRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * At an OpenPath property Alice agrees to use her phone as a mobile key on the home, registers on the
 * mobile key screen, and the app stores her setup token and hands it on to provisioning.
 */
@RunWith(RobolectricTestRunner::class)
class OpenPathSetupTest {

    @Test
    fun residentRegistersForOpenPathAndProvisioningStarts() {
        launchAtOpenPathProperty().use { app ->
            app.registerForOpenPath()

            val openpath = OpenpathRoutes.dataOf(app.server.store)
            assertTrue(app.runUntil(10_000) { OpenPathHelper.getInstance(app.activity).openPathState == "PROVISION_PROCESSING" })
            val user = openpath.users.getValue(app.server.store.findByEmail("alice.resident@rise.test")!!.id)
            assertEquals(1, openpath.setupTokens.size)
            assertTrue(App.dataManager.isOpenPathUserRegistered())
            assertEquals(openpath.setupTokens.keys.single(), App.dataManager.getOpenPathMobileAccessToken())
            assertEquals(user.email, "alice.resident@rise.test")
            assertTrue(app.screenText(), app.screenText().contains("Setting up mobile access"))
        }
    }
}
