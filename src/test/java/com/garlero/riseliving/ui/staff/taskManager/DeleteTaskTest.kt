package com.garlero.riseliving.ui.staff.taskManager

import com.garlero.riseliving.standin.server.TaskRoutes
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sam deletes his light-bulb task: the server no longer has it, and the task list he is taken back to no longer shows it. */
@RunWith(RobolectricTestRunner::class)
class DeleteTaskTest {

    @Test
    fun staffDeletesHisTask() {
        AppDriver.launch().use { app ->
            app.openTask("Replace the lobby light bulbs")

            app.confirmTaskAction("btnTaskDelete")
            val tasks = TaskRoutes.dataOf(app.server.store).tasks
            assertTrue(app.screenText(), app.runUntil(10_000) { "task-1" !in tasks })
            // Back on the list, which loads again: his other tasks only.
            assertTrue(app.screenText(), app.runUntil(10_000) {
                app.view("Replace the lobby light bulbs") == null && app.view("Check the garage door") != null
            })
        }
    }
}
