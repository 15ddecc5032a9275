package com.garlero.riseliving.ui.staff.taskManager

import android.widget.TextView
import com.garlero.riseliving.standin.server.TaskRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sam edits his garage-door task from its detail: the form shows it, the new title is stored at the
 * server and shows on the detail and in the list.
 */
@RunWith(RobolectricTestRunner::class)
class EditTaskTest {

    @Test
    fun staffEditsTheTitleOfHisTask() {
        AppDriver.launch().use { app ->
            app.openTask("Check the garage door")
            app.tap("btnTaskEdit")
            assertTrue(app.screenText(), app.runUntil(10_000) {
                (app.view("etEnterTitle") as? TextView)?.text?.toString() == "Check the garage door"
            })
            app.type("etEnterTitle", "Fix the garage door opener")
            app.tap("btnAddEdit")
            val task = TaskRoutes.dataOf(app.server.store).tasks.getValue("task-2")
            assertTrue(app.screenText(), app.runUntil(10_000) { task.title == "Fix the garage door opener" })
            assertEquals("The door closes slowly; check the opener.", task.description)
            // The detail shows the new title, and so does the list under it.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Fix the garage door opener") != null })
            assertEquals(null, app.view("Check the garage door"))
            app.activity.onBackPressed()
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Fix the garage door opener") != null && app.view("btnTaskClose") == null })
            assertEquals(null, app.view("Check the garage door"))
        }
    }
}
