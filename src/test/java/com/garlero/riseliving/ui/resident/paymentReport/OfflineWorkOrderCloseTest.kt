/*
 * Turns the default network off through Robolectric's ConnectivityManager shadow and closes the
 * order. It checks that the server still holds the order as completed, then turns the network back
 * on and opens Work Orders, polling the stored record under the data's lock until it is closed.
 */
package com.garlero.riseliving.ui.resident.paymentReport

import android.net.ConnectivityManager
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.workorder.openBobsCompletedWorkOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Without a connection Sam closes Bob's completed work order ($80 paid): the closing waits on the
 * phone. Back online, the work orders screen sends it.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineWorkOrderCloseTest {

    @Test
    fun aWorkOrderClosedOfflineIsSentWhenTheWorkOrdersOpenOnline() {
        AppDriver.launch().use { app ->
            val bobs = app.openBobsCompletedWorkOrder()
            val data = WorkOrderRoutes.dataOf(app.server.store)
            val connectivity = shadowOf(app.activity.getSystemService(ConnectivityManager::class.java))
            // Set before Close is tapped, so that the save finds no connection.
            connectivity.setDefaultNetworkActive(false)

            app.tap("btnCloseWorkOrder")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("etAmountPaid") != null })
            app.type("etAmountPaid", "80")
            app.tap("btnSave")
            // The form still closes offline, which shows the save was accepted on the phone rather
            // than refused.
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("etAmountPaid") == null })
            // An extra second of running gives any send a chance to happen, so the COMPLETED check
            // below cannot pass only because it ran too early.
            app.runUntil(1_000)
            assertEquals(WorkOrderRoutes.STATUS_COMPLETED, synchronized(data) { bobs.status })

            connectivity.setDefaultNetworkActive(true)
            // Presses back at most three times, each followed by a second of running, stopping
            // once a "Work Orders" view is on screen; if it is already there, nothing is pressed.
            repeat(3) { if (app.view("Work Orders") == null) { app.activity.onBackPressed(); app.runUntil(1_000) } }
            app.tapRow("Work Orders")
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { bobs.status } == WorkOrderRoutes.STATUS_CLOSED })
            // Only the paid amount was typed; "80" arrives as 80.0, compared within 0.001.
            assertEquals(80.0, bobs.amountPaid!!, 0.001)
        }
    }
}
