package com.garlero.riseliving.ui.resident.automation

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.location.LocationManager
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The phone has Bluetooth and location on and lets the app use them, as a mobile key needs (before the launch). */
fun allowBluetoothAndLocation() {
    val application = RuntimeEnvironment.getApplication()
    shadowOf(application).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    shadowOf(application.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
}

/**
 * Alice signs in and agrees on the home to use her phone as a mobile key: the mobile key screen opens.
 * [beforeAgreeing] runs on the home, before she agrees.
 */
fun AppDriver.openMobileKeys(beforeAgreeing: () -> Unit = {}) {
    signInToResidentHome()
    assertTrue(runUntil(5_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
    beforeAgreeing()
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    assertTrue(screenText(), waitFor(MkaListActivity::class.java))
}
