package com.garlero.riseliving.ui.resident.automation.openpath

import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.OpenpathRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice's phone, provisioned, comes near the Main Entrance: its reader's Bluetooth advertisement puts the
 * door in range and turns its Open on. Her tap goes through the SDK's service to the door controller on
 * the building's Wi-Fi (the stand-in ACU), which unlocks the door for her; the app logs the access as granted.
 */
@RunWith(RobolectricTestRunner::class)
class OpenPathUnlockTest {

    @Test
    fun residentUnlocksADoorInRange() {
        launchAtOpenPathProperty().use { app ->
            val openpath = OpenpathRoutes.dataOf(app.server.store)
            val access = app.server.access
            synchronized(openpath) { openpath.acuOnWifi = true }
            app.registerForOpenPath()
            assertTrue(app.screenText(), app.waitForOpenPathDoors())
            fun open() = app.rowOf("Main Entrance").findViewById<View>(R.id.tvOpenDoor)
            assertFalse(open().isEnabled)

            val entry = synchronized(openpath) { openpath.orgs.values.single().entries.first { it.name == "Main Entrance" } }
            advertiseOpenPathReader(entry.readerId)
            assertTrue(app.screenText(), runInRealTime(5_000) { open().isEnabled })
            open().performClick()

            assertTrue(app.screenText(), runInRealTime(10_000) { synchronized(openpath) { openpath.unlocks.isNotEmpty() } })
            val unlock = synchronized(openpath) { openpath.unlocks.single() }
            assertEquals("entries" to entry.id, unlock.kind to unlock.id)
            assertTrue(unlock.allowed)
            assertTrue(app.screenText(), runInRealTime(10_000) { synchronized(access) { access.accessLogs.isNotEmpty() } })
            val log = synchronized(access) { access.accessLogs.single() }
            assertTrue(log.body.get("status").asBoolean)
            assertEquals(3, log.body.get("platform_type").asInt)
        }
    }
}
