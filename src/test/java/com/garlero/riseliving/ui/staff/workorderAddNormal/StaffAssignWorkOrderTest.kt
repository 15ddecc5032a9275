package com.garlero.riseliving.ui.staff.workorderAddNormal

import android.widget.TextView
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.searchFilter.assignedToRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sam adds a normal work order for Bob at unit 102 and assigns it to himself from the form's
 * "Assigned to" picker: the server keeps it assigned to Sam, and so accepted.
 */
@RunWith(RobolectricTestRunner::class)
class StaffAssignWorkOrderTest {

    @Test
    fun staffAssignsTheWorkOrderTheyAdd() {
        AppDriver.launch().use { app ->
            val data = WorkOrderRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.workOrders.size }
            fillInWorkOrderForBob(app, "The kitchen sink is blocked.")
            app.tap("etAssignToStaff")
            assertTrue(app.runUntil(10_000) { assignedToRow(app, "Sam Okafor") != null })
            assignedToRow(app, "Sam Okafor")!!.performClick()
            app.runUntil(300)
            assertEquals("Sam Okafor", (app.view("etAssignToStaff") as TextView).text.toString())

            sendWorkOrder(app)
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.workOrders.size } == before + 1 })
            val added = synchronized(data) { data.workOrders.values.last() }
            assertEquals("user-sam", added.assignedTo)
            assertEquals(WorkOrderRoutes.STATUS_ACCEPTED, added.status)
        }
    }
}
