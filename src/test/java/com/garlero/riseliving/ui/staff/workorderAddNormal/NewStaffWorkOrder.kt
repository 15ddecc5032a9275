package com.garlero.riseliving.ui.staff.workorderAddNormal

import com.garlero.riseliving.standin.server.HomeRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view.SelectResidentActivity
import org.junit.Assert.assertTrue

/** Sam, given Work Order Management, signs in and opens the Work Orders tile. */
fun openWorkOrdersAsManager(app: AppDriver) {
    HomeRoutes.dataOf(app.server.store).staffFeatures["prop-1"]!!.add(HomeRoutes.Feature("svc-staff-wom", "wom", "Work Order Management"))
    app.signInToStaffHome()
    assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Work Orders") != null })
    app.tapRow("Work Orders")
}

/** On a new work order's unit picker: the unit, Next, then the resident shown there as "unit - name". */
fun pickResidentAtUnit(app: AppDriver, unit: String, resident: String) {
    assertTrue(app.screenText(), app.runUntil(10_000) { app.view(unit) != null })
    app.tapRow(unit)
    app.tap("Next")

    assertTrue(app.screenText(), app.waitFor(SelectResidentActivity::class.java) && app.runUntil(10_000) { app.view("$unit - $resident") != null })
    app.tapRow("$unit - $resident")
    app.returnToPreviousScreen()
}
