package com.garlero.riseliving.ui.resident.automation.salto

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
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
 * Alice's property uses Salto (Clay). On the mobile key screen she registers her e-mail with Salto and
 * signs in with it: a wrong password is refused in the login dialog; with hers she gets the device's
 * mobile key, and the lock in reach opens: the granted opening is logged at the server.
 */
@RunWith(RobolectricTestRunner::class)
class SaltoDoorTest {

    private fun AppDriver.dialog(tag: String): DialogFragment? =
        (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(tag) as? DialogFragment

    @Test
    fun residentRegistersLogsInAndOpensASaltoLock() {
        allowBluetoothAndLocation()
        AppDriver.launch().use { app ->
            val access = app.server.access
            val alice = app.server.store.findByEmail("alice.resident@rise.test")!!
            access.enableIntegration("prop-1", "salto")
            app.openMobileKeys()

            // The card fetches the SDK key, then offers registration.
            assertTrue(app.screenText(), app.runUntil(10_000) { (app.view("tvLogin") as? TextView)?.text == "Register" })
            app.tap("tvLogin")
            val register = app.dialog("SaltoRegisterDialogFragment")!!
            assertEquals("alice.resident@rise.test", register.requireView().findViewById<TextView>(R.id.etEmail).text.toString())
            register.requireView().findViewById<View>(R.id.btnRegister).performClick()
            assertTrue(app.runUntil(10_000) { app.dialog("NewSaltoLoginDialogFragment")?.isVisible == true })
            assertEquals("alice.resident@rise.test", synchronized(access) { access.saltoAccounts[alice.id] })

            // A wrong password is refused: the dialog stays with Salto's message and no key is given.
            val login = app.dialog("NewSaltoLoginDialogFragment")!!.requireView()
            login.findViewById<EditText>(R.id.etPassword).setText("Wrong123!")
            login.findViewById<View>(R.id.btnLogin).performClick()
            val passwordWrapper = login.findViewById<TextInputLayout>(R.id.passwordWrapper)
            assertTrue(app.runUntil(10_000) { passwordWrapper.error?.toString() == "The Salto e-mail or password is incorrect." })
            assertTrue(synchronized(access) { alice.id !in access.saltoSignedIn && access.accessLogs.isEmpty() })

            login.findViewById<EditText>(R.id.etPassword).setText("Resident123!")
            login.findViewById<View>(R.id.btnLogin).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(access) { access.accessLogs.isNotEmpty() } })
            assertTrue(synchronized(access) { alice.id in access.saltoSignedIn })
            val log = synchronized(access) { access.accessLogs.single() }
            assertEquals(alice.id, log.accountId)
            assertTrue(log.body.get("status").asBoolean)
            assertEquals(5, log.body.get("platform_type").asInt)
            assertTrue(app.screenText(), app.runUntil(3_000) { app.view("Lock opened") != null })
        }
    }
}
