package com.garlero.riseliving.ui.resident.automation.saltoSvn

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.location.LocationManager
import android.view.View
import com.garlero.riseliving.R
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
 * Alice's property uses Salto SVN with remote opening. On the mobile key screen the card registers
 * her with Salto, fetches her mobile key and lists the doors; opening the gym from the list is
 * recorded at the server.
 */
@RunWith(RobolectricTestRunner::class)
class SaltoSvnDoorTest {

    @Test
    fun residentOpensASaltoSvnDoorFromTheList() {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(application.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        AppDriver.launch().use { app ->
            val access = app.server.access
            val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
            access.enableIntegration("prop-1", "salto_svn")
            access.enableIntegration("prop-1", "salto_svn_remote_locks")
            app.signInToResidentHome()
            assertTrue(app.runUntil(5_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(app.screenText(), app.waitFor(MkaListActivity::class.java))

            // The card registers her and fetches her key by itself, then lists the doors.
            assertTrue(app.screenText(), app.runUntil(15_000) { app.view("Gym") != null && app.view("Main Entrance") != null })
            assertTrue(synchronized(access) { alice.id in access.saltoSvnUsers && alice.id in access.saltoSvnKeys })

            app.rowOf("Gym").findViewById<View>(R.id.tvOpenDoor).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(access) { access.doorOpenings.isNotEmpty() } })
            val opening = synchronized(access) { access.doorOpenings.single() }
            assertEquals("door-gym", opening.doorId)
            assertEquals(alice.id, opening.accountId)
        }
    }
}
