/*
 * As staff, opens an assignment's details, chooses Edit from the action dialog, replaces the
 * message and saves. Record asg-2 in the server's assignments must then hold the new message with
 * its notifyId unchanged, and the details must show the new text.
 */
package com.garlero.riseliving.ui.resident.assignments.assignmentsDetails

import com.garlero.riseliving.R
import com.garlero.riseliving.standin.server.AssignmentRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.openStaffTile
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
            app.openStaffTile("Assignments")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("A spare key is ready for pickup.") })
            app.tapRow("A spare key is ready for pickup.")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Service number: 1002") })

            app.tap("ivAction")
            // The action menu opens as a dialog, and its Edit entry is clicked through the latest
            // dialog Robolectric recorded.
            ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tvEdit).performClick()
            // The edit form is filled in asynchronously, so waiting for the old message means the
            // new text is typed after that load and cannot be overwritten by it.
            assertTrue(app.screenText(), app.runUntil(10_000) {
                (app.view("etMessage") as? android.widget.EditText)?.text?.toString() == "A spare key is ready for pickup."
            })
            app.type("etMessage", "Two spare keys are ready for pickup.")
            app.tap("btnSave")

            val data = AssignmentRoutes.dataOf(app.server.store)
            assertTrue(app.screenText(), app.runUntil(10_000) { synchronized(data) { data.assignments["asg-2"]?.message } == "Two spare keys are ready for pickup." })
            // Editing the message must leave the notified user as it was, user-bob.
            assertEquals("user-bob", synchronized(data) { data.assignments["asg-2"]?.notifyId })
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Two spare keys are ready for pickup.") })
        }
    }
}
