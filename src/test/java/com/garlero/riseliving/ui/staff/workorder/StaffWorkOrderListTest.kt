package com.garlero.riseliving.ui.staff.workorder

import android.view.View
import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.Instant

/**
 * Sam opens the Work Orders tile of the staff home: the work orders assigned to him (he does not
 * manage work orders, so the list asks for his only), then one work order's detail.
 */
@RunWith(RobolectricTestRunner::class)
class StaffWorkOrderListTest {

    @Test
    fun staffListsHisWorkOrdersAndOpensOne() {
        AppDriver.launch().use { app ->
            app.signInToStaffHome()
            val workOrders = WorkOrderRoutes.dataOf(app.server.store).workOrders.values
            val bobs = workOrders.single { it.usersId == "user-bob" }
            val alices = workOrders.single { it.usersId == "user-alice" }
            assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Work Orders") != null })

            app.tapRow("Work Orders")
            val number = "Work order #${bobs.serviceNumber}"
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view(number) != null })
            val text = app.screenText()
            assertTrue(text, text.contains("Electrical - Outlet not working"))
            // Alice's work order is assigned to no one: not his.
            assertFalse(text, text.contains("Work order #${alices.serviceNumber}"))

            app.tapRow(number)
            assertTrue(app.screenText(), app.runUntil(10_000) { (app.view("tvDescription") as? TextView)?.text?.isNotEmpty() == true })
            val detail = app.screenText()
            assertTrue(detail, detail.contains("The bedroom outlet next to the window has no power."))
            assertTrue(detail, detail.contains("Approval pending"))
            // Pending approval: staff may approve it, not yet complete it.
            assertTrue(detail, app.view("btnApprove") != null && app.view("btnComplete") == null)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class StaffWorkOrderOpenChipTest {

    /** The list opens on its Open chip: a closed work order of his is not listed; the search form offers no status boxes. */
    @Test
    fun theOpenListListsNoClosedWorkOrder() {
        AppDriver.launch().use { app ->
            val data = WorkOrderRoutes.dataOf(app.server.store)
            val (bobs, closed) = synchronized(data) {
                val bobs = data.workOrders.values.single { it.usersId == "user-bob" }
                val id = data.newId()
                val closed = WorkOrderRoutes.WorkOrder(
                    id, bobs.propertyId, data.newServiceNumber(), WorkOrderRoutes.NORMAL_CATEGORY_ID, "wocat-plumbing",
                    "woprob-drain", "The shower drains slowly.", true, "user-bob", "unit-102", Instant.now(),
                    status = WorkOrderRoutes.STATUS_CLOSED, assignedTo = bobs.assignedTo,
                )
                data.workOrders[id] = closed
                bobs to closed
            }
            app.signInToStaffHome()
            assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Work Orders") != null })
            app.tapRow("Work Orders")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Work order #${bobs.serviceNumber}") != null })
            assertFalse(app.screenText(), app.screenText().contains("Work order #${closed.serviceNumber}"))

            app.tap("ivSearchWorkOrders")
            assertFalse(ShadowDialog.getLatestDialog().window!!.decorView.findViewById<View>(R.id.cbStatusInProgress).isShown)
        }
    }
}
