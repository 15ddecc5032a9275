package com.garlero.riseliving.ui.staff.taskManager

import com.garlero.riseliving.standin.server.TaskRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sam opens his garage-door task and closes it: the server holds it as closed. */
@RunWith(RobolectricTestRunner::class)
class CloseTaskTest {

    @Test
    fun staffClosesHisTask() {
        AppDriver.launch().use { app ->
            app.openTask("Check the garage door")

            app.confirmTaskAction("btnTaskClose")
            val task = TaskRoutes.dataOf(app.server.store).tasks.getValue("task-2")
            assertTrue(app.screenText(), app.runUntil(10_000) { task.status == TaskRoutes.STATUS_CLOSED })
            // The screen shows the closed status.
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnTaskClose") == null })
            assertEquals(TaskRoutes.STATUS_CLOSED, task.status)
        }
    }
}
