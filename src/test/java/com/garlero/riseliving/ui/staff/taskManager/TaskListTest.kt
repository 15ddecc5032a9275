package com.garlero.riseliving.ui.staff.taskManager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.start.AppDriver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sam opens the Tasks tile of the staff home: his tasks from the server, then one task's details with its comment. */
@RunWith(RobolectricTestRunner::class)
class TaskListTest {

    @Test
    fun staffOpensHisTasksAndATask() {
        AppDriver.launch().use { app ->
            app.signInToStaffHome()
            // The sign-in's home check and the staff home's: the task list reads the features stored.
            assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Tasks") != null })

            app.tapRow("Tasks")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Replace the lobby light bulbs") })
            // His tasks only: the Maintenance group's task is not his.
            assertFalse(app.screenText(), app.screenText().contains("Clean the gym filters"))

            app.tapRow("Replace the lobby light bulbs")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("tvPriotity")?.let { (it as android.widget.TextView).text.toString() } == "HIGH" })
            assertTrue(app.screenText(), app.screenText().contains("Two bulbs above the front desk are out."))
            assertTrue(app.screenText(), app.runUntil(10_000) { app.screenText().contains("Spare bulbs are in the storage room.") })
        }
    }
}
