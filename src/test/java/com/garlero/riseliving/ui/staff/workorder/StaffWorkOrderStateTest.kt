/*
 * Opens Bob's work order, approves it and then completes it, confirming each step in its dialog
 * through confirm(). After each step it waits for the server's stored work order to change, then
 * for the detail to match.
 */
package com.garlero.riseliving.ui.staff.workorder

import android.app.AlertDialog
import android.content.DialogInterface
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Sam opens the work order pending approval that is assigned to him (accepted), approves it and
 * completes it: each change is stored at the server and shown on the detail.
 */
@RunWith(RobolectricTestRunner::class)
class StaffWorkOrderStateTest {

    @Test
    fun staffApprovesAndCompletesAWorkOrder() {
        AppDriver.launch().use { app ->
            val bobs = app.openBobsWorkOrder()
            val data = WorkOrderRoutes.dataOf(app.server.store)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnApprove") != null })

            app.tap("btnApprove")
            // Must follow the tap directly, so the latest dialog is the one just opened.
            confirm()
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { bobs.approvalStatus } == WorkOrderRoutes.APPROVAL_APPROVED })
            // Approving is expected to leave the status Accepted too. It is read once the approval
            // is seen stored.
            assertEquals(WorkOrderRoutes.STATUS_ACCEPTED, bobs.status)
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Accepted") != null && app.view("btnComplete") != null })

            app.tap("btnComplete")
            confirm()
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { bobs.status } == WorkOrderRoutes.STATUS_COMPLETED })
            // Once completed, the detail no longer offers complete.
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("Completed") != null && app.view("btnComplete") == null })
        }
    }

    /**
     * Presses the positive button of the most recent dialog, so it answers only the dialog opened
     * by the tap just before.
     */
    private fun confirm() {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }
}
