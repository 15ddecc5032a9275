package com.garlero.riseliving.ui.resident.automation.hid

import android.widget.TextView
import com.garlero.riseliving.App
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.automation.allowBluetoothAndLocation
import com.garlero.riseliving.ui.resident.automation.openMobileKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The HID portal issues Alice no invitation code: the HID card offers Retry and no key is set up,
 * saved or used. Once a code can be had, Retry fetches it and the card shows her key.
 */
@RunWith(RobolectricTestRunner::class)
class HidInvitationRefusedTest {

    @Test
    fun refusedInvitationCodeOffersRetry() {
        allowBluetoothAndLocation()
        AppDriver.launch().use { app ->
            val access = app.server.access
            val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
            access.enableIntegration("prop-1", "hid")
            // The refusal is set before the screen opens, so the card's first fetch already fails.
            synchronized(access) { access.hidRefused.add(alice.id) }
            app.openMobileKeys()

            assertTrue(app.screenText(), app.runUntil(10_000) { (app.view("tvLogin") as? TextView)?.text == "Retry" })
            assertEquals("Operation failed. Please try again.", (app.view("tvLoadingInfo") as TextView).text.toString())
            // The tag names the step Retry will repeat, here the invitation code fetch.
            assertEquals("invitation_code", app.view("tvLogin")!!.tag)
            assertTrue(App.dataManager.getHidInvitationCode().isNullOrEmpty())
            // No later step ran: no invitation was issued, no card was saved and no access was
            // logged.
            assertTrue(synchronized(access) { alice.id !in access.hidInvitations && alice.id !in access.hidCardSaved && access.accessLogs.isEmpty() })

            // Clearing the refusal before the tap is what lets the retried fetch succeed.
            synchronized(access) { access.hidRefused.clear() }
            app.tap("tvLogin")
            assertTrue(app.screenText(), app.runUntil(15_000) {
                (app.view("tvMobileId") as? TextView)?.text?.startsWith("ORIGO-HID-") == true
            })
            assertTrue(synchronized(access) { alice.id in access.hidInvitations })
        }
    }
}
