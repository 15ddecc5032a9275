package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

fun number(workOrder: WorkOrderRoutes.WorkOrder) = "Work order #${workOrder.serviceNumber}"

/**
 * Bob's pending work order and his shower drain (accepted, assigned to Sam like the other, due at
 * 23:59 of dueDay in the property's time zone); Sam signs in and his list shows both.
 */
fun openSamsTwoWorkOrders(app: AppDriver, dueDay: LocalDate): Pair<WorkOrderRoutes.WorkOrder, WorkOrderRoutes.WorkOrder> {
    val data = WorkOrderRoutes.dataOf(app.server.store)
    val zone = ZoneId.of(app.server.store.properties["prop-1"]!!.timezone)
    val (pending, drain) = synchronized(data) {
        val pending = data.workOrders.values.single { it.usersId == "user-bob" }
        val id = data.newId()
        val drain = WorkOrderRoutes.WorkOrder(
            id, pending.propertyId, data.newServiceNumber(), WorkOrderRoutes.NORMAL_CATEGORY_ID, "wocat-plumbing",
            "woprob-drain", "The shower drains slowly.", true, "user-bob", "unit-102", Instant.now(),
            status = WorkOrderRoutes.STATUS_ACCEPTED, assignedTo = pending.assignedTo,
            dueDate = dueDay.atTime(LocalTime.of(23, 59)).atZone(zone).toInstant(),
        )
        data.workOrders[id] = drain
        pending to drain
    }
    app.signInToStaffHome()
    assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Work Orders") != null })
    app.tapRow("Work Orders")
    assertTrue(app.screenText(), app.runUntil(10_000) { app.view(number(pending)) != null && app.view(number(drain)) != null })
    return pending to drain
}

/** In the list's search form, picks [day] in both date [fields], then searches. */
fun searchDay(app: AppDriver, day: LocalDate, vararg fields: Int) {
    val search = openSearch(app)
    for (field in fields) {
        search.findViewById<View>(field).performClick()
        app.runUntil(300)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.runUntil(300)
    }
    search.findViewById<View>(R.id.btnSearch).performClick()
}

/** The list's search form, a dialog. */
fun openSearch(app: AppDriver): View {
    app.tap("ivSearchWorkOrders")
    return ShadowDialog.getLatestDialog().window!!.decorView
}
