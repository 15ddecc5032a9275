package com.garlero.riseliving.ui.resident.workorders

import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sam sent Alice an estimate of her work order, a faucet cartridge at 24.00: she opens the work
 * order, sees it and approves it; the server keeps her answer and the answer buttons go.
 */
@RunWith(RobolectricTestRunner::class)
class WorkOrderEstimateApprovalTest {

    @Test
    fun residentApprovesAnEstimate() {
        AppDriver.launch().use { app ->
            val data = WorkOrderRoutes.dataOf(app.server.store)
            val alices = synchronized(data) { data.workOrders.values.single { it.usersId == "user-alice" } }
            val cartridge = WorkOrderRoutes.Material("womaterial-9", "Faucet cartridge", 1.0, 24.0, null, true, "user-sam")
            val estimate = WorkOrderRoutes.Estimate(emptyList(), listOf(cartridge), "Replace the cartridge.")
            synchronized(data) { data.estimates[alices.id] = estimate }
            app.openAlicesWorkOrder()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnApproveEstimate") != null })
            assertTrue(app.screenText(), app.screenText().contains("Faucet cartridge, 1 x $24.00, $24.00"))

            app.tap("btnApproveEstimate")
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { estimate.status } == WorkOrderRoutes.ESTIMATE_APPROVED })
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnApproveEstimate") == null && app.view("btnDeclineEstimate") == null })
        }
    }
}
