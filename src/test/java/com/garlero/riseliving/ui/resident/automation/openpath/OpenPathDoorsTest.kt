package com.garlero.riseliving.ui.resident.automation.openpath

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.view.View
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.OpenpathRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * After registering, Alice's phone is provisioned with the OpenPath cloud (the setup token spent for a
 * mobile credential) and the mobile key screen lists the doors of her org; a door can be opened once
 * its reader is near, even after a nearby device advertised without a record.
 */
@RunWith(RobolectricTestRunner::class)
class OpenPathDoorsTest {

    @Test
    fun provisionedResidentSeesHerDoors() {
        launchAtOpenPathProperty().use { app ->
            app.registerForOpenPath()

            assertTrue(app.screenText(), app.waitForOpenPathDoors())
            val openpath = OpenpathRoutes.dataOf(app.server.store)
            val credential = openpath.credentials.values.single()
            assertEquals("alice.resident@rise.test", credential.user.email)
            assertTrue(openpath.setupTokens.values.single().used)
            assertTrue(App.dataManager.isOpenPathProvisionSet())
            assertEquals(credential.user.id, App.dataManager.getOpenPathUserId())

            fun open(door: String) = app.rowOf(door).findViewById<View>(R.id.tvOpenDoor)
            val garage = synchronized(openpath) { openpath.orgs.values.single().entries.first { it.name == "Garage Gate" } }
            val adapter = BluetoothAdapter.getDefaultAdapter()
            val noRecord = ScanResult(adapter.getRemoteDevice("C0:FF:EE:00:00:99"), null, -50, System.nanoTime())
            shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, noRecord) }
            advertiseOpenPathReader(garage.readerId)
            assertTrue(app.screenText(), runInRealTime(5_000) { app.view("Garage Gate") != null && open("Garage Gate").isEnabled })
            assertTrue(app.screenText(), app.view("Main Entrance") != null)
            assertFalse(open("Main Entrance").isEnabled)
        }
    }
}
