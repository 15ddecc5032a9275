package com.garlero.riseliving.ui.staff.workorderAddNormal

import android.view.View
import com.garlero.riseliving.R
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

/**
 * Sam's new normal work order for Bob at unit 102, from the Work Orders tile: category Plumbing,
 * problem Clogged drain and this description filled in, not yet sent.
 */
fun fillInWorkOrderForBob(app: AppDriver, description: String) {
    openWorkOrdersAsManager(app)
    assertTrue(app.screenText(), app.runUntil(10_000) { app.view("New Normal Work Order") != null })
    app.tap("btnAddNewEntry")
    pickResidentAtUnit(app, "102", "Bob Fischer")

    assertTrue(app.screenText(), app.runUntil(10_000) { app.view("edCategory") != null })
    app.runUntil(2_000)
    app.type("edCategory", "Plumbing")
    app.type("edProblem", "Clogged drain")
    app.type("edDescription", description)
}

/** The form's own send icon (the host's hidden one has the same id and comes first). */
fun sendWorkOrder(app: AppDriver) {
    app.activity.findViewById<View>(R.id.flContainer).findViewById<View>(R.id.ivSend).performClick()
}
