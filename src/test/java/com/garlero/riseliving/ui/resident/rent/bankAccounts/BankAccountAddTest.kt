package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.view.View
import android.widget.EditText
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.RentRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.rent.openPayments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice accepts the terms and adds a bank account through Plaid Link (its sandbox bank's checking
 * account); the account is saved only once she gives the holder's name and email, and waits, pending,
 * for the two micro-deposits the server sent to it.
 */
@RunWith(RobolectricTestRunner::class)
class BankAccountAddTest {

    @Test
    fun residentAddsABankAccountThroughPlaid() {
        AppDriver.launch().use { app ->
            val accounts = RentRoutes.dataOf(app.server.store).bankAccounts
            app.openPayments()
            app.tap("btnManageBankAccountsCards")
            assertTrue(app.screenText(), app.waitFor(BankAccountListActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Chase ****6789") != null })
            assertFalse(app.view("btnAddAccount")!!.isEnabled)
            app.tap("cbTerms")
            app.tap("btnAddAccount")

            assertTrue(app.runUntil(10_000) { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.etFirstName) != null })
            val holder = ShadowDialog.getLatestDialog()
            // No holder given: the dialog stays, nothing is saved.
            holder.findViewById<View>(R.id.btnSave).performClick()
            app.runUntil(500)
            assertTrue(holder.isShowing)
            assertEquals(1, accounts.size)

            holder.findViewById<EditText>(R.id.etFirstName).setText("Alice")
            holder.findViewById<EditText>(R.id.etLastName).setText("Moreno")
            holder.findViewById<EditText>(R.id.etEmail).setText("alice.resident@rise.test")
            holder.findViewById<View>(R.id.btnSave).performClick()
            assertTrue(app.runUntil(10_000) { accounts.size == 2 })
            val added = accounts.last()
            assertEquals("First Platypus Bank", added.bankName)
            // "Plaid Checking" is sent as "checking".
            assertEquals("checking", added.accountType)
            assertEquals("pending", added.status)
            assertEquals(2, added.deposits.size)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("First Platypus Bank ****1111") != null })
        }
    }
}
