package com.garlero.riseliving.ui.resident.automation.dallanex

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.dallanex.kastlesdk.storage.preference.KSAppPreference
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.standin.server.KastleRoutes
import com.garlero.riseliving.ui.resident.automation.allowBluetoothAndLocation
import com.garlero.riseliving.ui.resident.automation.openMobileKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Alice's property uses Kastle. Her phone is not registered with the Kastle SDK yet, so the Kastle
 * card on the mobile key screen asks for the PIN the Kastle back end e-mails her; a wrong PIN is
 * refused, hers registers the phone (the SDK keeps her security token) and the card shows her key.
 */
@RunWith(RobolectricTestRunner::class)
class KastleRegistrationTest {

    @Test
    fun residentRegistersHerPhoneWithTheEmailedPinAndGetsHerKey() {
        allowBluetoothAndLocation()
        AppDriver.launch().use { app ->
            val email = "alice.resident@rise.test"
            val kastle = KastleRoutes.dataOf(app.server.store)
            app.server.access.enableIntegration("prop-1", "dallanex")
            app.openMobileKeys()

            fun pinDialog() = (app.activity as FragmentActivity).supportFragmentManager
                .findFragmentByTag("DallanexPinVerifyFragment") as? DialogFragment
            assertTrue(app.screenText(), app.runUntil(10_000) { pinDialog()?.isVisible == true && synchronized(kastle) { email in kastle.registrationPins } })
            val pin = synchronized(kastle) { kastle.registrationPins.getValue(email) }
            val dialog = pinDialog()!!.requireView()

            dialog.findViewById<EditText>(R.id.etPin).setText(if (pin == "000000") "111111" else "000000")
            dialog.findViewById<View>(R.id.btnVerify).performClick()
            assertTrue(app.runUntil(10_000) { dialog.findViewById<EditText>(R.id.etPin).error != null })
            assertTrue(KSAppPreference.getSecurityToken().isNullOrEmpty())

            dialog.findViewById<EditText>(R.id.etPin).setText(pin)
            dialog.findViewById<View>(R.id.btnVerify).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { pinDialog() == null })
            assertEquals(kastle.securityTokenOf(email), KSAppPreference.getSecurityToken())
            assertTrue(app.screenText(), app.runUntil(5_000) { (app.view("tvLoadingInfo") as? TextView)?.text == "Key 1" })
        }
    }
}
