/*
 * Opens Bob's work order through the shared helper, cancels it with a reason typed into the
 * confirmation dialog, then checks the stored work order and the detail screen. The test reads
 * fields of the server object the helper returns, so their changes show what the app sent.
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

/** Sam cancels (declines) the work order pending approval with a reason: stored at the server, shown canceled. */
@RunWith(RobolectricTestRunner::class)
class StaffWorkOrderCancelTest {

    @Test
    fun staffCancelsAWorkOrderWithAReason() {
        AppDriver.launch().use { app ->
            val bobs = app.openBobsWorkOrder()
            val data = WorkOrderRoutes.dataOf(app.server.store)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnCancelWorkOrder") != null })

            app.tap("btnCancelWorkOrder")
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<EditText>(R.id.etCancelReason).setText("Reported twice; see the other work order.")
            // The reason must be set before the positive button is pressed, since that press sends
            // the cancel.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

            // Status is read under the data lock because the server may change it while this
            // reads. declineMessage is checked only after the cancel is seen stored.
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { bobs.status } == WorkOrderRoutes.STATUS_CANCELED })
            assertEquals("Reported twice; see the other work order.", bobs.declineMessage)
            assertTrue(app.screenText(), app.runUntil(5_000) {
                // All three must hold at once: the detail shows Canceled and offers neither
                // approve nor cancel any more.
                app.view("Canceled") != null && app.view("btnApprove") == null && app.view("btnCancelWorkOrder") == null
            })
        }
    }
}
