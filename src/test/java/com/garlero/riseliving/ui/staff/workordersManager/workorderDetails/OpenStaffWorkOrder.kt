package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue

/** Sam signs in, opens the Work Orders tile and then Bob's work order (assigned to him): its detail, once it offers labor. */
fun AppDriver.openBobsWorkOrder(): WorkOrderRoutes.WorkOrder {
    signInToStaffHome()
    val data = WorkOrderRoutes.dataOf(server.store)
    val bobs = data.workOrders.values.single { it.usersId == "user-bob" }
    assertTrue(screenText(), waitForHomeChecks(2) && runUntil(10_000) { view("Work Orders") != null })
    tapRow("Work Orders")
    val number = "Work order #${bobs.serviceNumber}"
    assertTrue(screenText(), runUntil(10_000) { view(number) != null })
    tapRow(number)
    assertTrue(screenText(), runUntil(10_000) { view("btnAddLabor") != null })
    return bobs
}
