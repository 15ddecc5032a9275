package com.garlero.riseliving.ui.resident.automation.hid

import android.widget.TextView
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.automation.allowBluetoothAndLocation
import com.garlero.riseliving.ui.resident.automation.openMobileKeys
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice's property uses HID Origo: while the HID card creates her virtual key card it says so with a
 * spinner; once the key shows, the progress line and spinner are gone.
 */
@RunWith(RobolectricTestRunner::class)
class HidKeyProgressTest {

    @Test
    fun progressLineGoesOnceTheKeyShows() {
        allowBluetoothAndLocation()
        AppDriver.launch().use { app ->
            app.server.access.enableIntegration("prop-1", "hid")
            app.openMobileKeys()

            assertTrue(app.screenText(), app.runUntil(15_000) {
                (app.view("tvMobileId") as? TextView)?.text?.startsWith("ORIGO-HID-") == true
            })
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("tvLoadingInfo") == null && app.view("pbLoading") == null })
        }
    }
}
