package com.garlero.riseliving.ui.staff.workorderAddNormal

import android.view.View
import com.garlero.riseliving.R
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
            openWorkOrdersAsManager(app)
            val data = WorkOrderRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.workOrders.size }
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("New Normal Work Order") != null })
            app.tap("btnAddNewEntry")

            pickResidentAtUnit(app, "102", "Bob Fischer")

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("edCategory") != null })
            app.runUntil(2_000)
            app.type("edCategory", "Plumbing")
            app.type("edProblem", "Clogged drain")
            app.type("edDescription", "The shower drains slowly.")
            // The form's own send icon (the host's hidden one has the same id and comes first).
            app.activity.findViewById<View>(R.id.flContainer).findViewById<View>(R.id.ivSend).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.workOrders.size } == before + 1 })
            val added = synchronized(data) { data.workOrders.values.last() }
            assertEquals("user-bob", added.usersId)
            assertEquals("unit-102", added.unitsId)
            assertEquals("woprob-drain", added.problemId)
            assertEquals("The shower drains slowly.", added.description)
        }
    }
}
