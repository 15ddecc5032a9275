package com.garlero.riseliving.ui.resident.workorders

import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue

/** Alice signs in, opens Work Orders and there her work order (given this status first): its detail. Returns it. */
fun AppDriver.openAlicesWorkOrder(status: Int? = null): WorkOrderRoutes.WorkOrder {
    val data = WorkOrderRoutes.dataOf(server.store)
    val workOrder = synchronized(data) {
        data.workOrders.values.single { it.usersId == "user-alice" }.also { if (status != null) it.status = status }
    }
    signInToResidentHome()
    assertTrue(screenText(), runUntil(10_000) { view("Work Orders") != null })
    tapAround("Work Orders")
    val number = "Work order #${workOrder.serviceNumber}"
    assertTrue(screenText(), runUntil(10_000) { view(number) != null })
    tapAround(number)
    return workOrder
}
