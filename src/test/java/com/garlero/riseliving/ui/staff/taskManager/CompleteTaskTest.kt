package com.garlero.riseliving.ui.staff.taskManager

import com.garlero.riseliving.standin.server.TaskRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Sam completes his lobby-lights task with a note, the hours and a photo: the server holds it completed
 * with that closure, and the detail he is back on shows the photo.
 */
@RunWith(RobolectricTestRunner::class)
class CompleteTaskTest {

    @Test
    fun staffCompletesHisTaskWithANote() {
        AppDriver.launch().use { app ->
            app.signInToStaffHome()
            // The sign-in's home check and the staff home's: the task list reads the features stored.
            assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Tasks") != null })
            app.tapRow("Tasks")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Replace the lobby light bulbs") != null })
            app.completeTask("Replace the lobby light bulbs", "Both bulbs replaced.", "00:45", withPhoto = true)

            val task = TaskRoutes.dataOf(app.server.store).tasks.getValue("task-1")
            assertTrue(app.screenText(), app.runUntil(10_000) { task.status == TaskRoutes.STATUS_COMPLETED })
            assertEquals("Both bulbs replaced.", task.closure?.notes)
            assertEquals("00:45", task.closure?.hours)
            assertEquals(1, task.closure?.images?.size)
            assertTrue(task.closure!!.images[0], task.closure!!.images[0].startsWith("data:image/jpeg;base64,"))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("vpImages") != null })
        }
    }
}
