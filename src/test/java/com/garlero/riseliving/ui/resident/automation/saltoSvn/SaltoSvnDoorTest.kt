package com.garlero.riseliving.ui.resident.automation.saltoSvn

import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.automation.allowBluetoothAndLocation
import com.garlero.riseliving.ui.resident.automation.openMobileKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice's property uses Salto SVN with remote opening. On the mobile key screen the card registers
 * her with Salto, fetches her mobile key and lists the doors; opening the gym from the list is
 * recorded at the server.
 */
@RunWith(RobolectricTestRunner::class)
class SaltoSvnDoorTest {

    @Test
    fun residentOpensASaltoSvnDoorFromTheList() {
        allowBluetoothAndLocation()
        AppDriver.launch().use { app ->
            val access = app.server.access
            val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
            access.enableIntegration("prop-1", "salto_svn")
            access.enableIntegration("prop-1", "salto_svn_remote_locks")
            app.openMobileKeys()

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
