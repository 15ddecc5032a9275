package com.garlero.riseliving.ui.staff.workorderAddNormal

import android.view.View
import android.widget.ListView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.HomeRoutes
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view.SelectResidentActivity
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
            HomeRoutes.dataOf(app.server.store).staffFeatures["prop-1"]!!.add(HomeRoutes.Feature("svc-staff-wom", "wom", "Work Order Management"))
            app.signInToStaffHome()
            val data = WorkOrderRoutes.dataOf(app.server.store)
            val before = synchronized(data) { data.workOrders.size }
            assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Work Orders") != null })
            app.tapRow("Work Orders")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("New Normal Work Order") != null })
            app.tap("btnAddNewEntry")

            assertTrue(app.screenText(), app.runUntil(10_000) { (app.view("lvUnits") as? ListView)?.adapter?.count ?: 0 > 0 })
            val units = app.view("lvUnits") as ListView
            val unit102 = (0 until units.adapter.count).single { units.adapter.getItem(it) == "102" }
            units.performItemClick(units, unit102, unit102.toLong())
            app.tap("Next")

            assertTrue(app.screenText(), app.waitFor(SelectResidentActivity::class.java) && app.runUntil(10_000) { app.view("102 - Bob Fischer") != null })
            app.tapRow("102 - Bob Fischer")
            app.returnToPreviousScreen()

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
