/*
 * Sets Alice's work order to completed on the server, opens its detail, and moves the rating bar
 * twice, checking after each move that the server's work order carries that rating. Reads of the
 * shared work order are made under a lock on the route data.
 */
package com.garlero.riseliving.ui.resident.workorders

import android.widget.RatingBar
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Alice's work order has been completed: she opens it and rates the work; the rating is stored. */
@RunWith(RobolectricTestRunner::class)
class WorkOrderRatingTest {

    @Test
    fun residentRatesACompletedWorkOrder() {
        AppDriver.launch().use { app ->
            val data = WorkOrderRoutes.dataOf(app.server.store)
            // The status is set before sign-in, so the detail opens on a completed work order and
            // shows the rating bar.
            val workOrder = app.openAlicesWorkOrder(WorkOrderRoutes.STATUS_COMPLETED)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("llServiceRaiting") != null })

            (app.view("llServiceRaiting") as RatingBar).rating = 4f
            // The stored rating is an integer, so 4f is expected back as 4.
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { workOrder.rating } == 4 })

            // A changed rating is sent again.
            (app.view("llServiceRaiting") as RatingBar).rating = 5f
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { workOrder.rating } == 5 })
            // Rating the work leaves the status completed.
            assertEquals(WorkOrderRoutes.STATUS_COMPLETED, workOrder.status)
        }
    }
}
