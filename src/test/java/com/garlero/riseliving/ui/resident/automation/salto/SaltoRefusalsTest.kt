package com.garlero.riseliving.ui.resident.automation.salto

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.automation.allowBluetoothAndLocation
import com.garlero.riseliving.ui.resident.automation.openMobileKeys
import com.saltosystems.justinmobile.sdk.ble.JustinBle
import com.saltosystems.justinmobile.sdk.common.OpResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Salto has issued no SDK key for Alice's property yet: the Salto card offers Retry and keeps no key;
 * once there is one, Retry gets it and the card offers registration. Salto refuses Alice's e-mail: the register dialog stays with Salto's message under the e-mail, and
 * nothing is registered or saved. Once Salto takes it she registers and signs in, but the lock in
 * reach rejects her key: the opening is logged as denied and the card never says the lock opened.
 */
@RunWith(RobolectricTestRunner::class)
class SaltoRefusalsTest {

    private fun AppDriver.dialog(tag: String): DialogFragment? =
        (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(tag) as? DialogFragment

    @Test
    fun refusedRegistrationAndARejectedKey() {
        allowBluetoothAndLocation()
        JustinBle.lockOpResult = OpResult.REJECTED_NO_AUTHORIZATION
        try {
            AppDriver.launch().use { app ->
                val access = app.server.access
                val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
                access.enableIntegration("prop-1", "salto")
                synchronized(access) {
                    access.saltoKeylessProperties.add("prop-1")
                    access.saltoRefusedEmails.add("alice.resident@rise.test")
                }
                app.openMobileKeys()

                assertTrue(app.screenText(), app.runUntil(10_000) { (app.view("tvLogin") as? TextView)?.text == "Retry" })
                assertEquals("Operation failed. Please try again.", (app.view("tvLoadingInfo") as TextView).text.toString())
                assertTrue(App.dataManager.getSaltoSdkApiKey().isNullOrEmpty())
                synchronized(access) { access.saltoKeylessProperties.clear() }
                app.tap("tvLogin")
                assertTrue(app.screenText(), app.runUntil(10_000) { (app.view("tvLogin") as? TextView)?.text == "Register" })
                app.tap("tvLogin")
                val register = app.dialog("SaltoRegisterDialogFragment")!!.requireView()
                register.findViewById<View>(R.id.btnRegister).performClick()
                val emailWrapper = register.findViewById<TextInputLayout>(R.id.emailWrapper)
                assertTrue(app.runUntil(10_000) { emailWrapper.error?.toString() == "Salto could not register this e-mail." })
                assertTrue(app.dialog("NewSaltoLoginDialogFragment") == null)
                assertTrue(synchronized(access) { alice.id !in access.saltoAccounts })
                assertFalse(App.dataManager.isSaltoUser())
                assertNull(App.dataManager.getSaltoUserEmailId())

                // Salto takes the e-mail now; she signs in, and the lock rejects the key.
                synchronized(access) { access.saltoRefusedEmails.clear() }
                register.findViewById<View>(R.id.btnRegister).performClick()
                assertTrue(app.runUntil(10_000) { app.dialog("NewSaltoLoginDialogFragment")?.isVisible == true })
                val login = app.dialog("NewSaltoLoginDialogFragment")!!.requireView()
                login.findViewById<EditText>(R.id.etPassword).setText("Resident123!")
                login.findViewById<View>(R.id.btnLogin).performClick()
                assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(access) { access.accessLogs.isNotEmpty() } })
                app.runUntil(1_000)
                val denied = synchronized(access) { access.accessLogs.single() }
                assertEquals(alice.id, denied.accountId)
                assertFalse(denied.body.get("status").asBoolean)
                assertEquals(5, denied.body.get("platform_type").asInt)
                assertTrue(app.screenText(), app.view("Scanning for locks…") != null && app.view("Lock opened") == null)
            }
        } finally {
            JustinBle.lockOpResult = OpResult.AUTHORIZED_OPENING
        }
    }
}
