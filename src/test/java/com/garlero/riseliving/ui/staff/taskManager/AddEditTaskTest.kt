package com.garlero.riseliving.ui.staff.taskManager

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.garlero.riseliving.standin.server.TaskRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.staff.searchFilter.assignedToRow
import com.garlero.riseliving.ui.staff.searchFilter.findFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sam adds a task from the task manager: the form refuses it without a title; with title,
 * description, priority, assignee and deadline it is stored at the server and shows in the list of
 * its priority.
 */
@RunWith(RobolectricTestRunner::class)
class AddEditTaskTest {

    @Test
    fun staffAddsATaskAfterTheFormRefusesOneWithoutATitle() {
        AppDriver.launch().use { app ->
            app.signInToStaffHome()
            // The sign-in's home check and the staff home's: the task list reads the features stored.
            assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Tasks") != null })
            app.tapRow("Tasks")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("ivAddTask") != null })
            app.tap("ivAddTask")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnAddEdit") != null })
            val tasks = TaskRoutes.dataOf(app.server.store).tasks
            val before = synchronized(TaskRoutes.dataOf(app.server.store)) { tasks.size }

            // No title: the form's own check refuses it and marks the title field.
            app.type("etEnterDescription", "The lock of box 12 sticks.")
            app.tap("btnAddEdit")
            assertEquals("Enter a title", (app.view("etEnterTitle") as TextView).error?.toString())
            app.runUntil(1_000)
            assertEquals(before, tasks.size)

            app.type("etEnterTitle", "Fix the mailbox lock")
            app.tap("llPriority")
            dialogView(app, "PriorityOptionsFragment", "btnSet").performClick()
            app.runUntil(300)
            assertEquals("High", (app.view("tvPriority") as TextView).text.toString())

            app.tap("llAssignedToStaffBlock")
            assertTrue(app.runUntil(10_000) { assignedToRow(app, "Sam Okafor") != null })
            assignedToRow(app, "Sam Okafor")!!.performClick()
            app.runUntil(300)
            assertEquals("Sam Okafor", (app.view("tvAsignStaff") as TextView).text.toString())

            app.tap("llDate")
            dialogView(app, "Datepickerdialog", "mdtp_ok").performClick()
            app.runUntil(300)
            dialogView(app, "Timepickerdialog", "mdtp_ok").performClick()
            app.runUntil(300)

            app.tap("btnAddEdit")
            assertTrue(app.screenText(), app.runUntil(10_000) { tasks.size == before + 1 })
            val added = synchronized(TaskRoutes.dataOf(app.server.store)) { tasks.values.last() }
            assertEquals("Fix the mailbox lock", added.title)
            assertEquals("The lock of box 12 sticks.", added.description)
            assertEquals(1, added.priority)
            assertEquals("user-sam", added.assignedTo)
            assertNotNull(added.finishBefore)
            // Back on the task manager: the new task is in the High list, beside the other high task.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Fix the mailbox lock") != null })
            assertEquals(app.rowOf("Replace the lobby light bulbs").parent, app.rowOf("Fix the mailbox lock").parent)
        }
    }

    /** A view (by id name) of the dialog fragment shown under this tag. */
    private fun dialogView(app: AppDriver, tag: String, idName: String): View {
        app.runUntil(5_000) { findFragment((app.activity as FragmentActivity).supportFragmentManager, tag)?.view != null }
        val fragment = findFragment((app.activity as FragmentActivity).supportFragmentManager, tag)
            ?: throw AssertionError("no dialog $tag")
        val id = app.activity.resources.getIdentifier(idName, "id", app.activity.packageName)
        return fragment.requireView().findViewById(id) ?: throw AssertionError("no $idName in $tag")
    }
}
