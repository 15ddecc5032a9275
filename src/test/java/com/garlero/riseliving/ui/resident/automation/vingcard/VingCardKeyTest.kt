package com.garlero.riseliving.ui.resident.automation.vingcard

import android.widget.TextView
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.automation.allowBluetoothAndLocation
import com.garlero.riseliving.ui.resident.automation.openMobileKeys
import com.selbevia.origo.api.OrigoMobileKeysApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice's property uses VingCard (the Origo API under its own application id). Once she agrees on
 * the home to use her phone as a mobile key, the VingCard card fetches her invitation code, sets the
 * endpoint up with it, saves the credential at the server and shows the key, its progress line gone; a
 * tap at the reader opens the door.
 */
@RunWith(RobolectricTestRunner::class)
class VingCardKeyTest {

    @Test
    fun residentSetsUpVingCardKeyAndTapsReaderOpen() {
        allowBluetoothAndLocation()
        AppDriver.launch().use { app ->
            val access = app.server.access
            val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
            access.enableIntegration("prop-1", "vingcard")
            app.openMobileKeys()

            // The card shows the key the endpoint setup gave for the invitation code the server issued.
            assertTrue(app.screenText(), app.runUntil(15_000) {
                (app.view("tvMobileId") as? TextView)?.text?.startsWith("ORIGO-VC-") == true
            })
            val code = synchronized(access) { access.vingCardInvitations[alice.id] }!!
            assertEquals("ORIGO-" + code.take(8), (app.view("tvMobileId") as TextView).text.toString())
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(access) { alice.id in access.vingCardCredentialSaved } })
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Saving card information…") == null && app.view("pbLoading") == null })

            // A tap at the reader in range opens it with the key.
            val reader = OrigoMobileKeysApi.getInstance().origiReaderConnectionController
            assertTrue(app.runUntil(10_000) { reader.isScanning })
            assertTrue(reader.tap())
        }
    }
}
