/*
 * Sets up the server so that Bob's work order needs no approval and the seed property allows
 * holds. It then opens the order and taps start, hold and resume in turn. After each tap it waits
 * first for the server's stored status, then for the detail to show the new label. It also waits
 * for the hold/resume button, whose text alternates between Hold and Resume.
 */
package com.garlero.riseliving.ui.staff.workorder

import android.widget.TextView
import com.garlero.riseliving.standin.server.StandInStore
import com.garlero.riseliving.standin.server.WorkOrderRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * At a property that puts work orders on hold, Sam starts Bob's work order (needing no approval here),
 * puts it on hold, where it can't be completed, and resumes it: each change stored at the server and
 * shown on the detail.
 */
@RunWith(RobolectricTestRunner::class)
class StaffWorkOrderHoldTest {

    @Test
    fun staffStartsHoldsAndResumesAWorkOrder() {
        AppDriver.launch().use { app ->
            val data = WorkOrderRoutes.dataOf(app.server.store)
            // Both changes are made before sign-in, so the detail opened next is built from them.
            // Each is made under the lock of the object it changes.
            synchronized(data) { data.workOrders.values.single { it.usersId == "user-bob" }.approvalStatus = WorkOrderRoutes.APPROVAL_NONE }
            synchronized(app.server.store) { app.server.store.properties[StandInStore.SEED_PROPERTY_ID]!!.isOnHoldWorkOrderStatusEnabled = true }
            val bobs = app.openBobsWorkOrder()

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnStartWorkOrder") != null })
            app.tap("btnStartWorkOrder")
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { bobs.status } == WorkOrderRoutes.STATUS_IN_PROGRESS })
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("In progress") != null && holdResume(app) == "Hold" })

            // The same button holds while the order is in progress; its text was just checked to
            // be Hold.
            app.tap("btnHoldResumeWorkOrderInProgress")
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { bobs.status } == WorkOrderRoutes.STATUS_ON_HOLD })
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("On hold") != null && holdResume(app) == "Resume" })
            // While on hold, no complete button is offered.
            assertEquals(null, app.view("btnComplete"))

            // Now the button resumes, as its text Resume showed.
            app.tap("btnHoldResumeWorkOrderInProgress")
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { bobs.status } == WorkOrderRoutes.STATUS_IN_PROGRESS })
            assertTrue(app.screenText(), app.runUntil(5_000) { app.view("btnComplete") != null && holdResume(app) == "Hold" })
        }
    }

    /**
     * Gives the hold/resume button's text, or null when the button is missing or not a TextView,
     * so the waits above stay false instead of throwing.
     */
    private fun holdResume(app: AppDriver) = (app.view("btnHoldResumeWorkOrderInProgress") as? TextView)?.text?.toString()
}
