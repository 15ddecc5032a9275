package com.garlero.riseliving.ui.staff.taskManager

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.TaskRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Sam opens his garage-door task and closes it: the server holds it as closed. */
@RunWith(RobolectricTestRunner::class)
class CloseTaskTest {

    @Test
    fun staffClosesHisTask() {
        AppDriver.launch().use { app ->
            app.signInToStaffHome()
            // The sign-in's home check and the staff home's: the task list reads the features stored.
            assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Tasks") != null })
            app.tapRow("Tasks")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Check the garage door") != null })
            app.tapRow("Check the garage door")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnTaskClose") != null })

            app.tap("btnTaskClose")
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            val task = TaskRoutes.dataOf(app.server.store).tasks.getValue("task-2")
            assertTrue(app.screenText(), app.runUntil(10_000) { task.status == TaskRoutes.STATUS_CLOSED })
            // The screen shows the closed status.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnTaskClose") == null })
            assertEquals(TaskRoutes.STATUS_CLOSED, task.status)
        }
    }
}
