package com.garlero.riseliving.ui.resident.automation.blubox

import android.view.View
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.automation.allowBluetoothAndLocation
import com.garlero.riseliving.ui.resident.automation.openMobileKeys
import com.tordafen.BluIDSDK.BluIDSDK
import com.tordafen.BluIDSDK.BluPOINTDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice, a BluBox user at prop-1, agrees on the home to use her phone as a mobile key: the BluBox card
 * logs her in to the BluID cloud with the login details from the app's server, gets her phone a mobile
 * credential and lists the readers in range. Sliding one that has since gone out of range is refused and
 * logged as denied; sliding one in range opens it, logged as granted. When the cloud refuses her login,
 * the card says so and offers Log in.
 */
@RunWith(RobolectricTestRunner::class)
class BluboxDoorsTest {

    @Before
    fun setUp() = readersInRange()

    @After
    fun tearDown() = clearCloud()

    @Test
    fun residentGetsACredentialAndSlidesAReaderOpen() {
        AppDriver.launch().use { app ->
            val access = app.server.access
            app.openBluboxCard()

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Lobby Reader") != null && app.view("Garage Reader") != null })
            assertTrue(App.dataManager.isBluboxCredentialReceived())
            // The garage reader goes out of range after discovery: its slide is refused and logged as denied.
            BluIDSDK.devicesInRange.removeAll { it.deviceId == "blu-garage" }
            app.rowOf("Garage Reader").findViewById<View>(R.id.tvOpenDoor).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(access) { access.accessLogs.isNotEmpty() } })
            val denied = synchronized(access) { access.accessLogs.single() }
            assertFalse(denied.body.get("status").asBoolean)
            assertEquals("blu-garage", denied.body.getAsJsonObject("reader_info").get("reader_id").asString)

            app.rowOf("Lobby Reader").findViewById<View>(R.id.tvOpenDoor).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Access granted") != null })
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(access) { access.accessLogs.size == 2 } })
            val granted = synchronized(access) { access.accessLogs.last() }
            assertTrue(granted.body.get("status").asBoolean)
            assertEquals(9, granted.body.get("platform_type").asInt)
            assertEquals("blu-lobby", granted.body.getAsJsonObject("reader_info").get("reader_id").asString)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class BluboxLoginRefusedTest {

    @Before
    fun setUp() = readersInRange()

    @After
    fun tearDown() = clearCloud()

    @Test
    fun refusedLoginShowsTheMessage() {
        BluIDSDK.refusedLogins.add("alice.resident@rise.test")
        AppDriver.launch().use { app ->
            app.openBluboxCard()

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("BluBox refused your login. Please log in again.") != null })
            assertTrue(app.screenText(), app.view("Log in") != null)
            assertNull(app.view("Lobby Reader"))
            assertFalse(App.dataManager.isBluboxCredentialReceived())
        }
    }
}

private fun readersInRange() {
    allowBluetoothAndLocation()
    BluIDSDK.devicesInRange.add(BluPOINTDevice("blu-lobby", "Lobby Reader"))
    BluIDSDK.devicesInRange.add(BluPOINTDevice("blu-garage", "Garage Reader"))
}

private fun clearCloud() {
    BluIDSDK.devicesInRange.clear()
    BluIDSDK.refusedLogins.clear()
}

private fun AppDriver.openBluboxCard() {
    val alice = server.store.findByEmail("alice.resident@rise.test")!!
    server.access.enableIntegration("prop-1", "blubox")
    synchronized(server.access) { server.access.bluboxUsers.add(alice.id) }
    openMobileKeys()
}
