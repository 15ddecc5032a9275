package com.garlero.riseliving.ui.common.assignments.view

import com.garlero.riseliving.start.AppDriver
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
            app.signInToStaffHome()
            assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Tasks") != null })

            openAssignmentsTile(app)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Your parcel is at the front desk.") })
            assertTrue(app.screenText(), app.screenText().contains("A spare key is ready for pickup."))
            assertTrue(app.screenText(), app.screenText().contains("Package pickup") && app.screenText().contains("Key handover"))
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
