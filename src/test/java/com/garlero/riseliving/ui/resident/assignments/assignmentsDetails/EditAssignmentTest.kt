package com.garlero.riseliving.ui.resident.assignments.assignmentsDetails

import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.AssignmentRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Sam edits an assignment from its details: the server stores the new message and the details show it. */
@RunWith(RobolectricTestRunner::class)
class EditAssignmentTest {

    @Test
    fun staffEditsAnAssignment() {
        AppDriver.launch().use { app ->
            app.signInToStaffHome()
            assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Tasks") != null })
            openAssignmentsTile(app)
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("A spare key is ready for pickup.") })
            app.tapRow("A spare key is ready for pickup.")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Service number: 1002") })

            app.tap("ivAction")
            ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tvEdit).performClick()
            assertTrue(app.screenText(), app.runUntil(10_000) {
                (app.view("etMessage") as? android.widget.EditText)?.text?.toString() == "A spare key is ready for pickup."
            })
            app.type("etMessage", "Two spare keys are ready for pickup.")
            app.tap("btnSave")

            val data = AssignmentRoutes.dataOf(app.server.store)
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.assignments["asg-2"]?.message } == "Two spare keys are ready for pickup." })
            assertEquals("user-bob", synchronized(data) { data.assignments["asg-2"]?.notifyId })
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Two spare keys are ready for pickup.") })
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
