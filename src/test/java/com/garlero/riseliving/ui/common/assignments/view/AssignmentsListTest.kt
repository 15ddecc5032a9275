package com.garlero.riseliving.ui.common.assignments.view

import com.garlero.riseliving.standin.server.AssignmentRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.openStaffTile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sam opens the Assignments tile of the staff home: the property's assignments from the server, an
 * expiry shown as a date and none where there is none.
 */
@RunWith(RobolectricTestRunner::class)
class AssignmentsListTest {

    @Test
    fun staffSeesTheAssignmentsOfTheProperty() {
        AppDriver.launch().use { app ->
            AssignmentRoutes.dataOf(app.server.store).assignments.getValue("asg-2").expirationDate = "2026-12-31T06:00:00.000Z"
            app.openStaffTile("Assignments")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Your parcel is at the front desk.") })
            assertTrue(app.screenText(), app.screenText().contains("A spare key is ready for pickup."))
            assertTrue(app.screenText(), app.screenText().contains("Package pickup") && app.screenText().contains("Key handover"))
            // The key handover expires on the last day of 2026 (in the property's time zone); the parcel does not expire.
            assertEquals(listOf("Expiration date: Dec 31, 2026"), app.screenText().lines().filter { it.startsWith("Expiration date") })
        }
    }
}
