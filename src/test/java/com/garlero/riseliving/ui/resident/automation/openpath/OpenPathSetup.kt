package com.garlero.riseliving.ui.resident.automation.openpath

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Looper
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
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64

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

/**
 * The Bluetooth advertisement of an Openpath reader in range, as the phone's running scans receive it: its name is
 * the env ("dev") and two characters, then the Base64 of the reader id (little-endian), a rotating code and
 * flags 0 (takes no Bluetooth connection).
 */
fun advertiseOpenPathReader(readerId: Int) {
    val bytes = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(readerId).put(byteArrayOf(7, 0, 0, 0)).array()
    val name = ("dev01" + Base64.getEncoder().encodeToString(bytes)).toByteArray()
    val record = ScanRecord.parseFromBytes(byteArrayOf((name.size + 1).toByte(), 0x09) + name)
    val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:00:0${readerId % 10}")
    val result = ScanResult(device, record, -50, System.nanoTime())
    shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).scanCallbacks.forEach {
        it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
    }
}

/** Runs the main looper's due tasks, without moving its clock (so the SDK's request timeouts wait), until done() holds. */
fun runInRealTime(timeoutMs: Long, done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return done()
}
