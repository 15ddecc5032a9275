/*
 * Drives the app through sign-in to the staff task list, opens the search dialog and narrows its
 * status boxes to Completed alone. It then checks that the list shows a completed task and no
 * longer shows the task listed before the search. Each wait passes the current screen text as its
 * message, so a failure shows what was on screen.
 */
package com.garlero.riseliving.ui.staff.taskManager

import android.view.View
import android.widget.CheckBox
import com.garlero.riseliving.R
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Sam searches his high-priority tasks for completed ones: only the watered plants are left. */
@RunWith(RobolectricTestRunner::class)
class TaskSearchTest {

    @Test
    fun staffSearchesHisTasksByStatus() {
        AppDriver.launch().use { app ->
            app.signInToStaffHome()
            // The sign-in's home check and the staff home's: the task list reads the features stored.
            assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Tasks") != null })
            app.tapRow("Tasks")
            // Waiting for a known task makes sure the list has loaded before the search icon is
            // tapped. The same task's absence is checked at the end.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Replace the lobby light bulbs") != null })

            app.tap("ivSearchTasks")
            // The search form is a dialog, not part of the activity, so its boxes are found
            // through the latest dialog's decor view.
            val dialog = ShadowDialog.getLatestDialog().window!!.decorView
            dialog.findViewById<CheckBox>(R.id.cbStatusInProgress).isChecked = false
            dialog.findViewById<CheckBox>(R.id.cbStatusCompleted).isChecked = true
            dialog.findViewById<CheckBox>(R.id.cbStatusClosed).isChecked = false
            dialog.findViewById<View>(R.id.btnSearch).performClick()

            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Water the plants") != null })
            // Checked only once the completed task appears, so it tests the searched list and not
            // the one shown before.
            assertFalse(app.screenText(), app.screenText().contains("Replace the lobby light bulbs"))
        }
    }
}
