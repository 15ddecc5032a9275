package com.garlero.riseliving.ui.resident.automation.openpath

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.OpenpathRoutes
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The OpenPath cloud refuses Alice's setup token (it has expired): provisioning fails, the app drops
 * the token and offers to set up mobile access again.
 */
@RunWith(RobolectricTestRunner::class)
class OpenPathProvisionFailedTest {

    @Test
    fun refusedSetupTokenFailsProvisioning() {
        launchAtOpenPathProperty().use { app ->
            val openpath = OpenpathRoutes.dataOf(app.server.store)
            openpath.setupTokenLifetimeMillis = 0
            app.registerForOpenPath()

            assertTrue(app.screenText(), app.runWithOpenPathService(30_000) { app.view("tvShowHideDoor")?.tag == "provisioning" })
            assertTrue(app.screenText(), app.screenText().contains(app.activity.getString(R.string.openpath_start_provision)))
            assertTrue(openpath.credentials.isEmpty())
            assertTrue(App.dataManager.getOpenPathMobileAccessToken().isNullOrEmpty())
            assertFalse(App.dataManager.isOpenPathProvisionSet())
        }
    }
}
