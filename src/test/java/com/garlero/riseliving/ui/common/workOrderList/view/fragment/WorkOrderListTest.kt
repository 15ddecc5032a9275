/*
 * Signs in and takes the one work order in the server's data whose usersId is user-alice; single
 * fails if there is none or more than one. It opens the Work Orders tile, finds the list entry by
 * the order's service number and opens its detail. The detail screen must show the title, the
 * status and the description text.
 */
package com.garlero.riseliving.ui.common.workOrderList.view.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Alice opens the Work Orders tile, finds her work order in the list and opens its detail. */
@RunWith(RobolectricTestRunner::class)
class WorkOrderListTest {

    @Test
    fun residentListsHerWorkOrdersAndOpensOne() {
        AppDriver.launch().use { app ->
            app.signInToResidentHome()
            val workOrder = WorkOrderRoutes.dataOf(app.server.store).workOrders.values.single { it.usersId == "user-alice" }

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Work Orders") != null })
            app.tapAround("Work Orders")
            val number = "Work order #${workOrder.serviceNumber}"
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view(number) != null })
            assertTrue(app.screenText(), app.screenText().contains("Plumbing - Leaking faucet"))

            app.tapAround(number)
            // The detail loads after the tap, so the test waits until tvDescription holds text and
            // then reads the whole screen once for the three checks.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("tvDescription")?.let { (it as TextView).text.isNotEmpty() } == true })
            val text = app.screenText()
            assertTrue(text, text.contains("Leaking faucet"))
            assertTrue(text, text.contains("Accepted"))
            assertTrue(text, text.contains("The kitchen faucet drips all night."))
        }
    }
}
