package com.garlero.riseliving.ui.resident.automation.blubox

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.view.View
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.tordafen.BluIDSDK.BluIDSDK
import com.tordafen.BluIDSDK.BluPOINTDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Alice, a BluBox user at prop-1 whose phone holds a BluBox mobile credential, agrees on the home to use
 * her phone as a mobile key: the BluBox card lists the readers that discovery found. Sliding one that has
 * since gone out of range is refused and logged as denied; sliding one in range opens it and is logged
 * as granted at the server.
 */
@RunWith(RobolectricTestRunner::class)
class BluboxDoorsTest {

    @Test
    fun residentSlidesABluboxReaderOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        BluIDSDK.devicesInRange.add(BluPOINTDevice("blu-lobby", "Lobby Reader"))
        BluIDSDK.devicesInRange.add(BluPOINTDevice("blu-garage", "Garage Reader"))
        try {
            AppDriver.launch().use { app ->
                val access = app.server.access
                val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
                access.enableIntegration("prop-1", "blubox")
                synchronized(access) { access.bluboxUsers.add(alice.id) }
                app.signInToResidentHome()
                App.dataManager.setBluboxCredentialReceived(true)
                // The home asks once whether to use the phone as a mobile key; yes opens the mobile key screen.
                assertTrue(app.runUntil(5_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                assertTrue(app.screenText(), app.waitFor(MkaListActivity::class.java))

                assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Lobby Reader") != null && app.view("Garage Reader") != null })
                // The garage reader goes out of range after discovery: its slide is refused and logged as denied.
                BluIDSDK.devicesInRange.removeAll { it.deviceId == "blu-garage" }
                app.rowOf("Garage Reader").findViewById<View>(R.id.tvOpenDoor).performClick()
                assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(access) { access.accessLogs.isNotEmpty() } })
                val denied = synchronized(access) { access.accessLogs.single() }
                assertFalse(denied.body.get("status").asBoolean)
                assertEquals("blu-garage", denied.body.getAsJsonObject("reader_info").get("reader_id").asString)

                app.rowOf("Lobby Reader").findViewById<View>(R.id.tvOpenDoor).performClick()
                assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(access) { access.accessLogs.size == 2 } })
                val granted = synchronized(access) { access.accessLogs.last() }
                assertEquals(alice.id, granted.accountId)
                assertTrue(granted.body.get("status").asBoolean)
                assertEquals(9, granted.body.get("platform_type").asInt)
                assertEquals("blu-lobby", granted.body.getAsJsonObject("reader_info").get("reader_id").asString)
                assertEquals("Lobby Reader", granted.body.getAsJsonObject("reader_info").get("reader_name").asString)
            }
        } finally {
            BluIDSDK.devicesInRange.clear()
        }
    }
}
