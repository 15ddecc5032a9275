package com.garlero.riseliving.ui.resident.automation.openpath

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import com.garlero.riseliving.App
import com.garlero.riseliving.standin.server.OpenpathRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * At an OpenPath property Alice agrees to use her phone as a mobile key on the home, registers on the
 * mobile key screen, and the app stores her setup token and hands it on to provisioning.
 */
@RunWith(RobolectricTestRunner::class)
class OpenPathSetupTest {

    @Test
    fun residentRegistersForOpenPathAndProvisioningStarts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        AppDriver.launch().use { app ->
            app.server.access.enableIntegration("prop-1", "openpath")
            app.signInToResidentHome()

            // The home asks once whether to use the phone as a mobile key; yes opens the mobile key screen.
            assertTrue(app.runUntil(5_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(app.screenText(), app.waitFor(MkaListActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("tvShowHideDoor")?.tag == "register" })
            app.tap("tvShowHideDoor")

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
