package com.garlero.riseliving.ui.staff.workorder

import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue

/**
 * Sam signs in, opens the Work Orders tile and there Bob's work order (pending approval, assigned
 * to Sam): its detail. Returns the server's work order.
 */
fun AppDriver.openBobsWorkOrder(): WorkOrderRoutes.WorkOrder {
    signInToStaffHome()
    val bobs = WorkOrderRoutes.dataOf(server.store).workOrders.values.single { it.usersId == "user-bob" }
    assertTrue(screenText(), waitForHomeChecks(2) && runUntil(10_000) { view("Work Orders") != null })
    tapRow("Work Orders")
    val number = "Work order #${bobs.serviceNumber}"
    assertTrue(screenText(), runUntil(10_000) { view(number) != null })
    tapRow(number)
    return bobs
}

/** Opens Bob's work order as openBobsWorkOrder does, then approves and completes it: Close is offered. */
fun AppDriver.openBobsCompletedWorkOrder(): WorkOrderRoutes.WorkOrder {
    val bobs = openBobsWorkOrder()
    for (button in listOf("btnApprove", "btnComplete")) {
        assertTrue(screenText(), runUntil(10_000) { view(button) != null })
        tap(button)
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    }
    assertTrue(screenText(), runUntil(10_000) { view("btnCloseWorkOrder") != null })
    return bobs
}
