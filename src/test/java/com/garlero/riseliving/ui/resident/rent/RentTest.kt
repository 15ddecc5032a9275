package com.garlero.riseliving.ui.resident.rent

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.RentRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Alice opens the Payments tile: her balance due from the server, then her ledger with the running
 * balances, then the ledger filtered by a start date.
 */
@RunWith(RobolectricTestRunner::class)
class RentTest {

    @Test
    fun residentSeesHerBalanceAndLedger() {
        AppDriver.launch().use { app ->
            app.openPayments()
            assertTrue(app.screenText(), app.view("btnMakePayment") != null)

            tapTab(app, "History")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Rent - November") != null })
            val rows = app.screenText().lines()
            // Newest first, each with the balance after it.
            assertEquals(rows.toString(), listOf("Rent - December", "Payment - thank you", "Rent - November"),
                rows.filter { it.startsWith("Rent - ") || it.startsWith("Payment - ") })
            assertEquals(rows.toString(), listOf("Balance: $1500.00", "Balance: $0.00", "Balance: $1500.00"),
                rows.filter { it.startsWith("Balance: ") })
            assertEquals(3, RentRoutes.dataOf(app.server.store).entries.count { it.unitId == "unit-101" })

            // Filtered from December 1st: only December's rent is left.
            app.tap("ivFilter")
            val filter = ShadowDialog.getLatestDialog()
            filter.findViewById<View>(R.id.tvStartDate).performClick()
            app.runUntil(300)
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            val december = RentRoutes.dataOf(app.server.store).entries.first { it.description == "Rent - December" }.date
            picker.updateDate(december.year, december.monthValue - 1, december.dayOfMonth)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            app.runUntil(300)
            filter.findViewById<View>(R.id.btnSearch).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Rent - November") == null && app.view("Rent - December") != null })
            assertTrue(app.screenText(), app.view("Payment - thank you") == null)
        }
    }

    /** Taps the tab that shows this text (the tab's view selects it when clicked). */
    private fun tapTab(app: AppDriver, text: String) {
        val label = app.view(text) ?: throw AssertionError("no \"$text\":\n${app.screenText()}")
        (label.parent as View).performClick()
        app.runUntil(300)
    }
}
