package com.garlero.riseliving.ui.staff.workorderAddNormal

import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sam, who manages work orders, taps "New Normal Work Order" on the Work Orders tile, picks unit 102,
 * Next, picks Bob there ("102 - Bob Fischer") and fills in the work order: it is stored at the server as Bob's, at unit 102.
 */
@RunWith(RobolectricTestRunner::class)
class StaffAddNormalWorkOrderTest {

    @Test
    fun staffAddsANormalWorkOrderForAResidentAtAUnit() {
        AppDriver.launch().use { app ->
            val data = WorkOrderRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.workOrders.size }
            fillInWorkOrderForBob(app, "The shower drains slowly.")
            sendWorkOrder(app)
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.workOrders.size } == before + 1 })
            val added = synchronized(data) { data.workOrders.values.last() }
            assertEquals("user-bob", added.usersId)
            assertEquals("unit-102", added.unitsId)
            assertEquals("woprob-drain", added.problemId)
            assertEquals("The shower drains slowly.", added.description)
        }
    }
}
