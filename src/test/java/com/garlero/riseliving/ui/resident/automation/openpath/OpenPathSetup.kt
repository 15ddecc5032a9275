package com.garlero.riseliving.ui.resident.automation.openpath

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.norvevik.mobileaccesscore.OpenpathForegroundService
import com.norvevik.mobileaccesscore.OpenpathMobileAccessCore
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app at Alice's property with OpenPath switched on, her phone's location and Bluetooth
 * permissions granted and Bluetooth on.
 */
fun launchAtOpenPathProperty(): AppDriver {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    return AppDriver.launch().apply { server.access.enableIntegration("prop-1", "openpath") }
}

/**
 * Alice signs in, agrees on the home to use her phone as a mobile key, and taps Register on the
 * mobile key screen.
 */
fun AppDriver.registerForOpenPath() {
    signInToResidentHome()
    // The home asks once whether to use the phone as a mobile key; yes opens the mobile key screen.
    assertTrue(runUntil(5_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    assertTrue(screenText(), waitFor(MkaListActivity::class.java))
    assertTrue(screenText(), runUntil(5_000) { view("tvShowHideDoor")?.tag == "register" })
    tap("tvShowHideDoor")
}

/**
 * Runs the app until done() holds, as runUntil does, and starts the SDK's service when the app starts
 * it, as the system would (Robolectric starts no services): it is created, gets its start command,
 * and the SDK's connection to it is told.
 */
fun AppDriver.runWithOpenPathService(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean =
    runUntil(timeoutMs) { startOpenPathService(); done() }

private fun startOpenPathService() {
    val application = RuntimeEnvironment.getApplication()
    while (true) {
        val intent = shadowOf(application).nextStartedService ?: return
        if (intent.component?.className != OpenpathForegroundService::class.java.name) continue
        if (OpenpathForegroundService.instance == null) {
            Robolectric.buildService(OpenpathForegroundService::class.java, intent).create().startCommand(0, 1)
        }
        shadowOf(application).boundServiceConnections
            .filter { it.javaClass.name.startsWith(OpenpathMobileAccessCore::class.java.name) }
            .forEach { it.onServiceConnected(intent.component, null) }
    }
}

/** After registerForOpenPath: the SDK provisions the phone and the mobile key screen lists the doors. */
fun AppDriver.waitForOpenPathDoors(): Boolean =
    runWithOpenPathService(30_000) { view("Main Entrance") != null && view("Garage Gate") != null }
