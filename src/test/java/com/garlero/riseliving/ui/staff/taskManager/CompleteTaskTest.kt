package com.garlero.riseliving.ui.staff.taskManager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.standin.server.TaskRoutes
import com.garlero.riseliving.start.AppDriver
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sam completes his lobby-lights task with a note and the hours: the server holds it completed with that closure. */
@RunWith(RobolectricTestRunner::class)
class CompleteTaskTest {

    @Test
    fun staffCompletesHisTaskWithANote() {
        AppDriver.launch().use { app ->
            app.waitFor(WelcomeActivity::class.java)
            app.signIn("sam.staff@rise.test", "Staff123!")
            assertTrue(app.screenText(), app.waitFor(StaffHostActivity::class.java, 15_000))
            // The sign-in's home check and the staff home's: the task list reads the features stored.
            assertTrue(app.screenText(), app.waitForHomeChecks(2) && app.runUntil(10_000) { app.view("Tasks") != null })
            tapRow(app, "Tasks")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("Replace the lobby light bulbs") != null })
            tapRow(app, "Replace the lobby light bulbs")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("btnCompleteTask") != null })

            app.tap("btnCompleteTask")
            assertTrue(app.screenText(), app.runUntil(10_000) { app.view("etNotes") != null })
            app.type("etNotes", "Both bulbs replaced.")
            app.type("etHours", "00:45")
            // The form's button (the detail's button of the same id lies hidden below it).
            app.tap("Complete Task")

            val task = TaskRoutes.dataOf(app.server.store).tasks.getValue("task-1")
            assertTrue(app.screenText(), app.runUntil(10_000) { task.status == TaskRoutes.STATUS_COMPLETED })
            assertEquals("Both bulbs replaced.", task.closure?.notes)
            assertEquals("00:45", task.closure?.hours)
        }
    }

    /** Taps the list row that shows this text (the row, not its text view, takes the tap). */
    private fun tapRow(app: AppDriver, text: String) {
        var view: View = app.view(text) ?: throw AssertionError("no \"$text\":\n${app.screenText()}")
        while (view.parent !is RecyclerView) view = view.parent as View
        view.performClick()
        app.runUntil(300)
    }
}
