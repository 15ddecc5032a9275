package com.garlero.riseliving.ui.resident.automation.hid

import android.widget.TextView
import com.garlero.riseliving.App
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.automation.allowBluetoothAndLocation
import com.garlero.riseliving.ui.resident.automation.openMobileKeys
import com.selbevia.origo.api.OrigoMobileKeysApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice's property uses HID Origo. Once she agrees on the home to use her phone as a mobile key, the
 * HID card fetches her invitation code, sets the Origo endpoint up with it and shows the key it
 * gives; tapping the phone at the reader opens the door, logged as granted at the server.
 */
@RunWith(RobolectricTestRunner::class)
class HidKeyTest {

    @Test
    fun residentSetsUpHidKeyAndTapsReaderOpen() {
        allowBluetoothAndLocation()
        AppDriver.launch().use { app ->
            val access = app.server.access
            val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
            access.enableIntegration("prop-1", "hid")
            app.openMobileKeys()

            // The card shows the key the endpoint setup gave for the invitation code the server issued.
            assertTrue(app.screenText(), app.runUntil(15_000) {
                (app.view("tvMobileId") as? TextView)?.text?.startsWith("ORIGO-HID-") == true
            })
            val code = synchronized(access) { access.hidInvitations[alice.id] }!!
            assertEquals("ORIGO-" + code.take(8), (app.view("tvMobileId") as TextView).text.toString())
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(access) { alice.id in access.hidCardSaved } })

            // A tap at the reader in range opens it, logged as granted (HID, reader connection).
            val reader = OrigoMobileKeysApi.getInstance().origiReaderConnectionController
            assertTrue(app.runUntil(10_000) { reader.isScanning })
            assertTrue(reader.tap())
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(access) { access.accessLogs.isNotEmpty() } })
            val granted = synchronized(access) { access.accessLogs.single() }
            assertEquals(alice.id, granted.accountId)
            assertTrue(granted.body.get("status").asBoolean)
            assertEquals(2, granted.body.get("platform_type").asInt)
            assertEquals(14, granted.body.get("access_type").asInt)
            assertEquals("C0:FF:EE:00:00:01", granted.body.getAsJsonObject("reader_info").get("reader_id").asString)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class HidKeyInactiveAccountTest {

    @Test
    fun accountNoLongerActiveGetsNoHidKey() {
        allowBluetoothAndLocation()
        AppDriver.launch().use { app ->
            val access = app.server.access
            val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
            access.enableIntegration("prop-1", "hid")
            // The session is no longer active (as a sign-out or an expired session leaves it) when
            // the endpoint set-up completes: the set-up is not recorded and no key is shown.
            app.openMobileKeys { App.dataManager.setActive(false) }

            assertTrue(app.runUntil(10_000) { synchronized(access) { alice.id in access.hidInvitations } })
            app.runUntil(3_000)
            assertFalse(app.screenText(), (app.view("tvMobileId") as? TextView)?.text?.startsWith("ORIGO-") == true)
            assertFalse(synchronized(access) { alice.id in access.hidCardSaved })
        }
    }
}
