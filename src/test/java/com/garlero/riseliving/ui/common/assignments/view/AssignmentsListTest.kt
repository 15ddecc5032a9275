package com.garlero.riseliving.ui.common.assignments.view

import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.openStaffTile
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sam opens the Assignments tile of the staff home: the property's assignments from the server. */
@RunWith(RobolectricTestRunner::class)
class AssignmentsListTest {

    @Test
    fun staffSeesTheAssignmentsOfTheProperty() {
        AppDriver.launch().use { app ->
            app.openStaffTile("Assignments")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Your parcel is at the front desk.") })
            assertTrue(app.screenText(), app.screenText().contains("A spare key is ready for pickup."))
            assertTrue(app.screenText(), app.screenText().contains("Package pickup") && app.screenText().contains("Key handover"))
        }
    }
}
