package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.view.View
import android.widget.EditText
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.Instant

/** Sam has two work orders assigned to him; he searches his list for one's number: only it is left. */
@RunWith(RobolectricTestRunner::class)
class SearchCriteriaWorkOrdersTest {

    @Test
    fun staffSearchesHisWorkOrdersByNumber() {
        AppDriver.launch().use { app ->
            val data = WorkOrderRoutes.dataOf(app.server.store)
            val (pending, drain) = synchronized(data) {
                val pending = data.workOrders.values.single { it.usersId == "user-bob" }
                val id = data.newId()
                val drain = WorkOrderRoutes.WorkOrder(
                    id, pending.propertyId, data.newServiceNumber(), WorkOrderRoutes.NORMAL_CATEGORY_ID, "wocat-plumbing",
                    "woprob-drain", "The shower drains slowly.", true, "user-bob", "unit-102", Instant.now(),
                    status = WorkOrderRoutes.STATUS_ACCEPTED, assignedTo = pending.assignedTo,
                )
                data.workOrders[id] = drain
                pending to drain
            }
            app.signInToStaffHome()
            assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Work Orders") != null })
            app.tapRow("Work Orders")
            val pendingNumber = "Work order #${pending.serviceNumber}"
            val drainNumber = "Work order #${drain.serviceNumber}"
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view(pendingNumber) != null && app.view(drainNumber) != null })

            app.tap("ivSearchWorkOrders")
            val dialog = ShadowDialog.getLatestDialog().window!!.decorView
            dialog.findViewById<EditText>(R.id.etServiceId).setText(drain.serviceNumber)
            dialog.findViewById<View>(R.id.btnSearch).performClick()

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view(pendingNumber) == null && app.view(drainNumber) != null })
            assertTrue(app.screenText(), app.screenText().contains("Plumbing - Clogged drain"))
        }
    }
}
