/*
 * Seeds Bob's work order with one material line before sign-in, opens it and sends an estimate
 * with a note. It then checks what the server stores and what the detail shows. The expected total
 * follows from that line: 3 pipes at 12.50 give 3.0 × 12.5 = 37.50.
 */
package com.garlero.riseliving.ui.staff.workorder

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Sam has put 3 PVC pipes at 12.50 on Bob's work order and sends Bob the estimate with a note: the
 * server keeps it, 37.50, waiting for Bob, and the detail shows it so.
 */
@RunWith(RobolectricTestRunner::class)
class WorkOrderEstimateTest {

    @Test
    fun staffSendsAnEstimate() {
        AppDriver.launch().use { app ->
            val data = WorkOrderRoutes.dataOf(app.server.store)
            val bobs = synchronized(data) { data.workOrders.values.single { it.usersId == "user-bob" } }
            synchronized(data) {
                // Placed before the detail opens, so the materials it loads include this line. It
                // replaces any list already kept for the work order.
                data.materials[bobs.id] = mutableListOf(WorkOrderRoutes.Material("womaterial-9", "PVC pipe", 3.0, 12.5, null, true, "user-sam"))
            }
            app.openBobsWorkOrder()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnSendEstimate") != null })

            app.tap("btnSendEstimate")
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<EditText>(R.id.etEstimateNotes).setText("Two pipes under the sink")
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Waits for an estimate to exist, then reads it in one locked step. The 0.001
            // tolerance allows for floating point in the total.
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.estimates[bobs.id] } != null })
            val estimate = synchronized(data) { data.estimates[bobs.id]!! }
            assertEquals(37.5, estimate.total, 0.001)
            assertEquals("Two pipes under the sink", estimate.notes)
            // The stored estimate waits for Bob, not yet approved or refused.
            assertEquals(WorkOrderRoutes.ESTIMATE_WAITING, estimate.status)
            // startsWith lets the text go on after the waiting clause. The amount is shown with a
            // dollar sign and two decimals, so 37.5 appears as $37.50.
            assertTrue(app.screenText(), app.runUntil(10_000) {
                (app.view("tvEstimate") as? android.widget.TextView)?.text?.startsWith("Estimate: $37.50, waiting for the resident's approval") == true
            })
        }
    }
}
