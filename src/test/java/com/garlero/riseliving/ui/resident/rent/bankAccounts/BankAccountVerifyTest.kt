/*
 * Puts a pending account into the server's data before the app loads anything, so the account list
 * shows it. A local helper then steps through the app's prompt, alert and amounts dialogs for each
 * verification attempt. After each attempt the test checks the stored status. Before the final tap
 * it reads the activity's own list, to know the screen has reloaded the verified state.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.widget.EditText
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.RentRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.resident.rent.openPayments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice's Wells Fargo account waits for its micro-deposits (0.32 and 0.45). Making it her default asks
 * her to verify it first; amounts other than the deposits are refused, the right ones verify it, and
 * then it becomes her default account in place of her Chase one.
 */
@RunWith(RobolectricTestRunner::class)
class BankAccountVerifyTest {

    @Test
    fun residentVerifiesAnAccountWithItsDepositsAndMakesItTheDefault() {
        AppDriver.launch().use { app ->
            val data = RentRoutes.dataOf(app.server.store)
            // newId gives an id not yet used in the store. The account number "000987654321" ends
            // in 4321, which is why its row reads "Wells Fargo ****4321".
            val wellsFargo = RentRoutes.BankAccount(data.newId("bank-"), "user-alice", "Wells Fargo", "savings",
                "000987654321", "pending", deposits = listOf(0.32, 0.45))
            // Added under the data's lock because the server side reads the same list, and before
            // openPayments so the first load already includes it.
            synchronized(data) { data.bankAccounts += wellsFargo }
            // Kept now so the end of the test can check that Chase lost its default; single fails
            // unless there is exactly one Chase account.
            val chase = data.bankAccounts.single { it.bankName == "Chase" }

            app.openPayments()
            app.tap("btnManageBankAccountsCards")
            assertTrue(app.screenText(), app.waitFor(BankAccountListActivity::class.java))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Wells Fargo ****4321") != null })

            // Each attempt starts from a row tap. The prompt's positive button leads to a second
            // alert, and that alert's positive button opens the amounts dialog. The 300 ms runs
            // let each dialog show, so the next getLatestDialog returns it. The helper does not
            // wait for the result; callers do.
            fun verifyWith(first: String, second: String) {
                app.tapRow("Wells Fargo ****4321")
                val askFirst = ShadowDialog.getLatestDialog() as AlertDialog
                assertEquals("This bank account is not verified yet. Verify it before you make it your default one.",
                    askFirst.findViewById<android.widget.TextView>(android.R.id.message).text.toString())
                askFirst.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                app.runUntil(300)
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                app.runUntil(300)
                val amounts: Dialog = ShadowDialog.getLatestDialog()
                amounts.findViewById<EditText>(R.id.etAmount1).setText(first)
                amounts.findViewById<EditText>(R.id.etAmount2).setText(second)
                amounts.findViewById<android.view.View>(R.id.btnVerify).performClick()
            }

            // Not the deposits sent: refused, the account stays pending.
            verifyWith("0.23", "0.45")
            assertTrue(app.screenText(), app.runUntil(10_000) {
                app.screenText().contains("The amounts do not match the deposits sent to your account.")
            })
            // The refusal leaves the stored account pending.
            assertEquals("pending", wellsFargo.status)

            // Swapped order and ".32" without its leading zero still verify: the test expects the
            // amounts to match the deposits as numbers, in either order.
            verifyWith("0.45", ".32")
            assertTrue(app.runUntil(10_000) { wellsFargo.status == "verified" })

            // Verified (the list loaded again), a tap makes it the default one.
            val screen = app.activity as BankAccountListActivity
            // Until the list holds the verified status, a tap on the row would still raise the
            // verify prompt instead of making the account the default.
            assertTrue(app.runUntil(10_000) { screen.bankAccountList.any { it.bankName == "Wells Fargo" && it.bankStatus == "verified" } })
            app.tapRow("Wells Fargo ****4321")
            assertTrue(app.runUntil(10_000) { wellsFargo.isDefault })
            // Only one account stays the default: Chase loses it once Wells Fargo takes it.
            assertTrue(!chase.isDefault)
        }
    }
}
