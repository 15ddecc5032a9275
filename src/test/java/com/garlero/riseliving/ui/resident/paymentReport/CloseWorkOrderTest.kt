/*
 * Drives the staff close flow through the app's own screens and checks the result twice: in the
 * server's stored work order, which the test reads directly, and on the reloaded detail screen.
 * The shared helper opens Bob's completed order on screen and returns that stored record, so every
 * check after Save reads the same object the server updates.
 */
package com.garlero.riseliving.ui.resident.paymentReport

import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.workorder.openBobsCompletedWorkOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sam closes Bob's completed work order with its payment report: $120 paid, $30 due and a note.
 * The server stores the report and the closed state; the detail loads again without Close.
 */
@RunWith(RobolectricTestRunner::class)
class CloseWorkOrderTest {

    @Test
    fun staffCloseACompletedWorkOrderWithItsPaymentReport() {
        AppDriver.launch().use { app ->
            val bobs = app.openBobsCompletedWorkOrder()
            val data = WorkOrderRoutes.dataOf(app.server.store)

            app.tap("btnCloseWorkOrder")
            // The payment report form only appears after Close is tapped, so the test waits for
            // its paid field before typing into it.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("etAmountPaid") != null })
            app.type("etAmountPaid", "120")
            app.type("etAmountDue", "30")
            app.type("etNotes", "Faucet replaced.")
            app.tap("btnSave")
            // Status is read under the data's lock because the server side writes it while the
            // test polls. Waiting for CLOSED first means the amount and note checks below see the
            // saved report.
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { bobs.status } == WorkOrderRoutes.STATUS_CLOSED })
            // The typed "120" is stored as a double, so it is compared within 0.001; the !! fails
            // the test if no amount was stored.
            assertEquals(120.0, bobs.amountPaid!!, 0.001)
            assertEquals(30.0, bobs.amountDue!!, 0.001)
            assertEquals("Faucet replaced.", bobs.closingNotes)
            // Both conditions are needed: the Closed label alone could show before the detail
            // reloads and drops the Close button.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Closed") != null && app.view("btnCloseWorkOrder") == null })
        }
    }
}
