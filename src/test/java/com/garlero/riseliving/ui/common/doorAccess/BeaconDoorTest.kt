package com.garlero.riseliving.ui.common.doorAccess

import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.automation.allowBluetoothAndLocation
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.Region
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice's property uses beacons. On Door Access the Gym, which opens only near its beacon, cannot
 * be opened until the phone's beacon ranging finds that beacon; then it opens and the server
 * records the opening.
 */
@RunWith(RobolectricTestRunner::class)
class BeaconDoorTest {

    @Test
    fun aDoorOpensOnceItsBeaconIsInRange() {
        allowBluetoothAndLocation()
        AppDriver.launch().use { app ->
            app.server.access.enableIntegration("prop-1", "beacon")
            app.signInToResidentHome()
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Door Access") != null })
            app.rowOf("Door Access").performClick()
            assertTrue(app.screenText(), app.waitFor(DoorAccessActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Gym") != null })
            fun gymOpen() = app.rowOf("Gym").findViewById<View>(R.id.tvOpenDoor)
            assertFalse(gymOpen().isEnabled)

            // The phone's ranging finds the Gym's beacon, as the beacon library reports it.
            val beacon = Beacon.Builder().setId1("2F234454-CF6D-4A0F-ADF2-F4911BA9FFA6").setId2("1").setId3("1").build()
            BeaconManager.getInstanceForApplication(app.activity.applicationContext)
                .getRegionViewModel(Region("backgroundRegion", null, null, null)).rangedBeacons.value = listOf(beacon)
            assertTrue(app.screenText(), app.runUntil(5_000) { gymOpen().isEnabled })
            gymOpen().performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) {
                synchronized(app.server.access) { app.server.access.doorOpenings.any { it.doorId == "door-gym" } }
            })
        }
    }
}
