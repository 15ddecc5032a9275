package com.garlero.riseliving.ui.resident.assignments.assignmentsDetails

import com.garlero.riseliving.start.AppDriver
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
            app.signInToStaffHome()
            assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Tasks") != null })
            openAssignmentsTile(app)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Your parcel is at the front desk.") })

            app.tapRow("Your parcel is at the front desk.")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Service number: 1001") })
            assertTrue(app.screenText(), app.screenText().contains("Resident: Alice Moreno"))
            assertTrue(app.screenText(), app.screenText().contains("Unit: 101"))
            assertTrue(app.screenText(), app.screenText().contains("Locker number: 12"))
        }
    }

    /** Scrolls the home's feature list to its end (the Assignments tile is below the first screen) and taps the tile. */
    private fun openAssignmentsTile(app: AppDriver) {
        fun lists(view: android.view.View): List<androidx.recyclerview.widget.RecyclerView> =
            (if (view is androidx.recyclerview.widget.RecyclerView && view.isShown) listOf(view) else emptyList()) +
                ((view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { lists(group.getChildAt(it)) } } ?: emptyList())
        lists(app.activity.window.decorView).forEach { list -> list.adapter?.let { list.scrollToPosition(it.itemCount - 1) } }
        app.runUntil(500) { app.view("Assignments") != null }
        app.tapRow("Assignments")
    }
}
