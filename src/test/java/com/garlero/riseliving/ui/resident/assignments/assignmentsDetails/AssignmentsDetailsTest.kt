/*
 * Opens the staff Assignments tile, taps a row by its message and checks the detail screen's
 * service number, resident, unit and locker number lines as exact text. Waiting for the service
 * number first ensures the detail has loaded, so the other lines are checked without polling.
 */
package com.garlero.riseliving.ui.resident.assignments.assignmentsDetails

import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.openStaffTile
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sam opens an assignment from the list: its service number, resident, unit and custom field from the server. */
@RunWith(RobolectricTestRunner::class)
class AssignmentsDetailsTest {

    @Test
    fun staffOpensAnAssignment() {
        AppDriver.launch().use { app ->
            app.openStaffTile("Assignments")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Your parcel is at the front desk.") })

            app.tapRow("Your parcel is at the front desk.")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Service number: 1001") })
            assertTrue(app.screenText(), app.screenText().contains("Resident: Alice Moreno"))
            assertTrue(app.screenText(), app.screenText().contains("Unit: 101"))
            assertTrue(app.screenText(), app.screenText().contains("Locker number: 12"))
        }
    }
}
